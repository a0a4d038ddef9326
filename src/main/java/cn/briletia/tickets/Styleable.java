/*
 * Holds constant integer arrays, one per widget, with named int constants giving each attribute's
 * position in its array. Code reading attributes through one of these arrays finds each value by
 * these positions, so an array's order and its index constants must change together. Only
 * positions are spelled out here; the array values themselves are fixed identifiers.
 */
package cn.briletia.tickets;

/**
 * Indices and attribute arrays of the styleable resources.
 */
public final class Styleable {

    /**
     * AsyncImageView indices run 0 to 7 in declaration order and match the eight entries of the
     * array below.
     */
    public static final int AsyncImageView_imageLayout = 0x00000000;
    public static final int AsyncImageView_loadingBackground = 0x00000001;
    public static final int AsyncImageView_loadFailedDrawable = 0x00000002;
    public static final int AsyncImageView_loadingImageResource = 0x00000003;
    public static final int AsyncImageView_loadFailedImageResource = 0x00000004;
    public static final int AsyncImageView_imageUrl = 0x00000005;
    public static final int AsyncImageView_scaleType = 0x00000006;
    public static final int AsyncImageView_progressStyle = 0x00000007;
    public static final int[] AsyncImageView = {
            2130771968, 2130771969, 2130771970, 2130771971,
            2130771972, 2130771973, 2130771974, 2130771975
    };

    /**
     * These indices are not in declaration order: fillColor is 4, so it selects the fifth array
     * entry, and strokeWidth is 3, the fourth. Reordering the array means reassigning every one of
     * them.
     */
    public static final int CirclePageIndicator_android_orientation = 0;
    public static final int CirclePageIndicator_android_background = 1;
    public static final int CirclePageIndicator_fillColor = 4;
    public static final int CirclePageIndicator_pageColor = 5;
    public static final int CirclePageIndicator_strokeWidth = 3;
    public static final int CirclePageIndicator_strokeColor = 8;
    public static final int CirclePageIndicator_radius = 6;
    public static final int CirclePageIndicator_centered = 2;
    public static final int CirclePageIndicator_snap = 7;
    /**
     * Nine entries, indices 0 to 8, and each index above is used exactly once.
     */
    public static final int[] CirclePageIndicator = {
            16842948, 16842964, 2130772002, 2130772003, 2130772004,
            2130772005, 2130772006, 2130772007, 2130772008
    };

    public static final int FontTextView_text_width_limit = 0;
    /**
     * Single-entry array; its only index is 0.
     */
    public static final int[] FontTextView = {
            2130771984
    };

    /**
     * Indices 0 to 7, in declaration order, for the eight-entry array below.
     */
    public static final int SlidingDrawer_handle = 0;
    public static final int SlidingDrawer_content = 1;
    public static final int SlidingDrawer_bottomOffset = 2;
    public static final int SlidingDrawer_topOffset = 3;
    public static final int SlidingDrawer_allowSingleTap = 4;
    public static final int SlidingDrawer_animateOnClick = 5;
    public static final int SlidingDrawer_collapseByFling = 6;
    public static final int SlidingDrawer_orientation = 7;
    public static final int[] SlidingDrawer = {
            2130771976, 2130771977, 2130771978, 2130771979,
            2130771980, 2130771981, 2130771982, 2130771983
    };

    /**
     * Declared ahead of its index constants; SnapLayout_background, SnapLayout_infillDrawable and
     * SnapLayout_type select entries 0, 1 and 2.
     */
    public static final int[] SnapLayout = {
            2130771985, 2130771986, 2130771987
    };

    public static final int SnapLayout_background = 0x00000000;
    public static final int SnapLayout_infillDrawable = 0x00000001;
    public static final int SnapLayout_type = 0x00000002;

    /**
     * Indices 0 to 7, one for each entry of the eight-entry WavingPoints array below.
     */
    public static final int WavingPoints_point_num = 0x00000000;
    public static final int WavingPoints_point_radius = 0x00000001;
    public static final int WavingPoints_point_interval_space = 0x00000002;
    public static final int WavingPoints_point_interval_radian_time = 0x00000003;
    public static final int WavingPoints_point_color = 0x00000004;
    public static final int WavingPoints_wave_time = 0x00000005;
    public static final int WavingPoints_wave_interval_time = 0x00000006;
    public static final int WavingPoints_wave_amplitude = 0x00000007;
    public static final int[] WavingPoints = {
            2130771988, 2130771989, 2130771990, 2130771991,
            2130771992, 2130771993, 2130771994, 2130771995
    };

    /**
     * Indices 0 to 5, in order, for the six-entry array below.
     */
    public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
    public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
    public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
    public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
    public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
    public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
    public static final int[] ViewPagerIndicator = {
            2130771996, 2130771997, 2130771998, 2130771999,
            2130772000, 2130772001
    };
}

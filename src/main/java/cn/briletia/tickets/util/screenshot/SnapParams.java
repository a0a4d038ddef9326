/*
 * Holds the settings for one screenshot: the target view, the output path, the background,
 * JPEG-like quality, padding, title lines, banners, an overlay item and a page type. Each setter
 * returns this so calls can be chained, and ScreenShotUtils reads the public fields directly when
 * sizing and drawing the panel.
 */
package cn.briletia.tickets.util.screenshot;

import android.view.View;

import java.util.ArrayList;

public class SnapParams {
	public View mTargetView = null;
	public String mSaveFilePath = null;
	public int mBkgColor;
	public int mBkgImageResId;
	/**
	 * Passed unchanged to BitmapUtils.saveToFile.
	 */
	public int mQuality = 60;
	
	/**
	 * Both offsets are in pixels, and only positive values widen or heighten the panel.
	 */
	public int mVerticalOffset = 0;
	public int mHorizontalOffset = 0;
	public ArrayList<String> mTitleStrs = new ArrayList<String>();
	public SnapItem.OverrideSnapItem mOverrideSnapItem = null;
	/**
	 * A resource ID of 0 means no banner is decoded or drawn.
	 */
	public int mTopBannerId = 0;
	public int mBottomBannerId = 0;
	/**
	 * -1 matches none of the PageType values, so no stamp is drawn.
	 */
	public int mPageType = -1;
	
	public static class PageType{
		public static final int PAGE_NEARBY_TICKET = 0;
		public static final int PAGE_HOT_TICKET = 1;
		public static final int PAGE_VIOLATION = 2;
	}
	
	public SnapParams(View targetView, String bitmapSavePath) {
		mTargetView = targetView;
		mSaveFilePath = bitmapSavePath;
	}
	public SnapParams setBkgColor(int color){
		mBkgColor = color;
		return this;
	}
	public SnapParams setBkgImageRes(int resId){
		mBkgImageResId = resId;
		return this;
	}
	public SnapParams setQuality(int quality){
		mQuality = quality;
		return this;
	}
	public SnapParams addTitleStr(String newTitleStr){
		mTitleStrs.add(newTitleStr);
		return this;
	}
	/**
	 * Returned as a float because it is multiplied by the float line height when the title block
	 * is sized.
	 */
	public float getTitleStrCount(){
		return mTitleStrs == null ? 0 : mTitleStrs.size();
	}
	public SnapParams setHorizontalOffset(int offset){
		mHorizontalOffset = offset;
		return this;
	}
	public SnapParams setVerticalOffset(int offset){
		mVerticalOffset = offset;
		return this;
	}
	public SnapParams setPageType(int pageType){
		mPageType = pageType;
		return this;
	}
	public SnapParams setOverrideSnapItem(SnapItem.OverrideSnapItem item){
		mOverrideSnapItem = item;
		return this;
	}
	public SnapParams setTopBannerId(int resId){
		mTopBannerId = resId;
		return this;
	}
	public SnapParams setBottomBannerId(int resId){
		mBottomBannerId = resId;
		return this;
	}
}

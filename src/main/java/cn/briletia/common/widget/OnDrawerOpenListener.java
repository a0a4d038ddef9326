package cn.briletia.common.widget;

/**
 * Told when a SlidingDrawer has opened.
 */
public interface OnDrawerOpenListener {
	void onDrawerOpened();
}

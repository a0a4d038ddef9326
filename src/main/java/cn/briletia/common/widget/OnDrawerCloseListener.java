package cn.briletia.common.widget;

/**
 * Told when a SlidingDrawer has closed.
 */
public interface OnDrawerCloseListener {
	void onDrawerClosed();
}

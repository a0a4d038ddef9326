/*
 * Lets this package's open and close listener types be used with the platform drawer by wrapping
 * each in the platform's listener type; all sliding behaviour stays the platform's.
 */
package cn.briletia.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform's sliding drawer, taking this package's listener types. Its handle and content
 * come from the platform's attributes (android:handle, android:content, ...).
 */
public class SlidingDrawer extends android.widget.SlidingDrawer {

	public SlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * An overload, not an override, so platform listeners still go straight to the superclass; the
	 * wrapper calls listener without a null check.
	 */
	public void setOnDrawerOpenListener(final cn.briletia.common.widget.OnDrawerOpenListener listener) {
		setOnDrawerOpenListener(new android.widget.SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				listener.onDrawerOpened();
			}
		});
	}

	/**
	 * Each call replaces the platform drawer's previous close listener with a new wrapper.
	 */
	public void setOnDrawerCloseListener(final cn.briletia.common.widget.OnDrawerCloseListener listener) {
		setOnDrawerCloseListener(new android.widget.SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				listener.onDrawerClosed();
			}
		});
	}
}

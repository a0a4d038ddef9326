// Stand-in for the AMap SDK's MapView (com.amap.api.maps): a plain View showing its AMap (a plain
// background, the polylines, the markers' icons and the shown info window; no map tiles). A tap
// on a marker's icon or on the info window goes to the AMap's listeners; a drag moves the camera.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class MapView extends View {
	private final AMap map = new AMap(this);
	private float downX;
	private float downY;
	private float lastX;
	private float lastY;
	private boolean dragging;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MapView(Context context, AMapOptions options) {
		super(context);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}

	boolean isLaidOutForMap() {
		return isLaidOut() && getWidth() > 0 && getHeight() > 0;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// isLaidOut() turns true only after onLayout returns, so the size is what counts here.
		if (getWidth() > 0 && getHeight() > 0) {
			map.flushPendingMove();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		map.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
				dragging = Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop;
			}
			if (dragging) {
				map.moveBy(event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
				map.cameraChanged();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				map.moveBy(event.getX() - lastX, event.getY() - lastY);
				map.cameraChangeFinished();
			} else {
				map.tap(event.getX(), event.getY());
			}
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				map.cameraChangeFinished();
			}
			dragging = false;
			return true;
		}
		return super.onTouchEvent(event);
	}
}

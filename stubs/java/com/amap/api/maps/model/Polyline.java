// Stand-in for the AMap SDK's Polyline (com.amap.api.maps.model): a line added to an AMap.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.List;

public final class Polyline {
	private final AMap map;
	private final List<LatLng> points;
	private final float width;
	private volatile int color;
	private volatile float zIndex;

	/** Made by AMap.addPolyline. */
	public Polyline(AMap map, PolylineOptions options) {
		this.map = map;
		this.points = options.getPoints();
		this.width = options.getWidth();
		this.color = options.getColor();
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public float getWidth() {
		return width;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
		map.invalidate();
	}

	public float getZIndex() {
		return zIndex;
	}

	public void setZIndex(float zIndex) {
		this.zIndex = zIndex;
		map.invalidate();
	}
}

// Stand-in for the AMap SDK's Marker (com.amap.api.maps.model): a pin added to an AMap.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {
	private final AMap map;
	private final String id;
	private final MarkerOptions options;
	private BitmapDescriptor icon;

	/** Made by AMap.addMarker. */
	public Marker(AMap map, String id, MarkerOptions options) {
		this.map = map;
		this.id = id;
		this.options = options;
		this.icon = options.getIcon();
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public String getTitle() {
		return options.getTitle();
	}

	public String getSnippet() {
		return options.getSnippet();
	}

	public MarkerOptions getOptions() {
		return options;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
		map.invalidate();
	}

	/** Shows this marker's info window (the adapter's view), closing any other. */
	public void showInfoWindow() {
		map.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		map.hideInfoWindow(this);
	}
}

// Stand-in for the AMap SDK's UiSettings (com.amap.api.maps): the map's own controls. The stand-in
// draws no controls; the settings are only kept.
package com.amap.api.maps;

public final class UiSettings {
	boolean zoomControlsEnabled = true;
	boolean compassEnabled;
	boolean scaleControlsEnabled;
	int logoPosition;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setScaleControlsEnabled(boolean enabled) {
		scaleControlsEnabled = enabled;
	}

	public void setLogoPosition(int position) {
		logoPosition = position;
	}
}

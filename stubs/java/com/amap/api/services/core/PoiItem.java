// Stand-in for the AMap search SDK's PoiItem (com.amap.api.services.core): one place found by a
// PoiSearch (title, address as snippet, phone, point).
package com.amap.api.services.core;

public class PoiItem {
	private final String id;
	private final LatLonPoint point;
	private final String title;
	private final String snippet;
	private final String tel;

	public PoiItem(String id, LatLonPoint point, String title, String snippet, String tel) {
		this.id = id;
		this.point = point;
		this.title = title;
		this.snippet = snippet;
		this.tel = tel;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public String getTel() {
		return tel;
	}
}

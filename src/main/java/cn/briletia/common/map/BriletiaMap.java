/*
 * Shared constants and interfaces for the map layer. These cover ids for the provider, map type,
 * camera center mode, zoom preset and logo position, plus the callbacks a host implements.
 * AMapView reads MapCallbacks for markers and for its center and zoom modes, and routes
 * info-window taps through OnInfoWinClickCallback.
 */
package cn.briletia.common.map;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.List;

public class BriletiaMap {
	public final static int MODE_GAODE = 0;
	public final static int MODE_GOOGLE = 7;

	public final static int MAP_TYPE_NORMAL = 1;
	public final static int MAP_TYPE_SATELLITE = 2;
	
	// 中心点计算模式
	public final static int CENTER_MODE_LOCATION = 0;
	public final static int CENTER_MODE_DATA = 1;
	public final static int CENTER_MODE_CITY = 2;
	public final static int CENTER_MODE_LOCATION_WITHIN_CITY = 4;
	public final static int CENTER_MODE_CHINA = 5;

	// 视野放大等级
	public final static int ZOOM_LEVEL_COVER = 0;
	public final static int ZOOM_LEVEL_DISTRICT = 1;
	public final static int ZOOM_LEVEL_CITY = 2;
	public final static int ZOOM_LEVEL_STREET = 3;
	public final static int ZOOM_LEVEL_DETAILS = 4;
	
	// Logo图标显示位置
	public final static int MAP_LOGO_POSITION_BOTTOM_LEFT = 0;
	public final static int MAP_LOGO_POSITION_BOTTOM_CENTER = 1;
	public final static int MAP_LOGO_POSITION_BOTTOM_RIGHT = 2;

	/**
	 * If onInitMarkerDatas returns null, the current markers are kept and no camera move happens.
	 * initCenterType and initZoomType return CENTER_MODE_ and ZOOM_LEVEL_ values.
	 */
	public interface MapCallbacks {
		List<MapModels.MarkerModel> onInitMarkerDatas();

		int initCenterType();

		int initZoomType();

		void onMapViewCreated();
		
		boolean showLoactionIcon();
	}

	public interface OnInfoWinClickCallback {
		void onInfoWinClick(Object data);
	}

	public interface IMapView{
		View getView();
		
		void onActivityCreate(Bundle savedInstanceState);

		void onActivityResume();

		void onActivityPause();

		void onActivitySaveInstanceState(Bundle outState);

		void onActivityDestroy();

		void onInit(Context app);
	}
}

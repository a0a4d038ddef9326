/*
 * Wraps the AMap SDK map view so a host activity can drive it through the IMapView lifecycle calls
 * and supply markers through a MapCallbacks. onActivityCreate obtains the AMap, applies the
 * settings held in fields, positions the camera once, and then loads markers. Setters record a
 * value in a field and also apply it live once the map exists. refreshMapData pulls the marker
 * list from the callback, redraws it, and keys each MarkerModel by its SDK marker id in mHash so
 * the click listeners can find it. setCallback must come before onActivityCreate, or no markers
 * load and the district zoom is used.
 */
package cn.briletia.common.map;

import static cn.briletia.common.map.BriletiaMap.CENTER_MODE_CHINA;
import static cn.briletia.common.map.BriletiaMap.CENTER_MODE_CITY;
import static cn.briletia.common.map.BriletiaMap.CENTER_MODE_DATA;
import static cn.briletia.common.map.BriletiaMap.CENTER_MODE_LOCATION;
import static cn.briletia.common.map.BriletiaMap.CENTER_MODE_LOCATION_WITHIN_CITY;
import static cn.briletia.common.map.BriletiaMap.ZOOM_LEVEL_CITY;
import static cn.briletia.common.map.BriletiaMap.ZOOM_LEVEL_COVER;
import static cn.briletia.common.map.BriletiaMap.ZOOM_LEVEL_DETAILS;
import static cn.briletia.common.map.BriletiaMap.ZOOM_LEVEL_DISTRICT;
import static cn.briletia.common.map.BriletiaMap.ZOOM_LEVEL_STREET;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import cn.briletia.common.location.Location;
import cn.briletia.common.location.LocationHolder;
import cn.briletia.common.map.BriletiaMap.IMapView;
import cn.briletia.common.map.BriletiaMap.MapCallbacks;
import cn.briletia.common.map.MapModels.MarkerModel;
import cn.briletia.common.codec.DisplayUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AMapView extends MapView 
									implements IMapView,
												AMap.OnMarkerClickListener,
												AMap.OnInfoWindowClickListener{
	/**
	 * Stays null until onActivityCreate obtains it; the setMapCenter overloads, setMapZoom and
	 * getCurrentMapCenterPoint use it without a check, so they need a created map.
	 */
	private AMap mMap = null;
	private InfoWindowAdapter mDefaultAdapter;

	private int mMapType = BriletiaMap.MAP_TYPE_NORMAL;
	/**
	 * Makes init apply settings and the first camera move only once, even if onActivityCreate runs
	 * again.
	 */
	private boolean mInited = false;
	/**
	 * Last list the callback supplied; it is kept and redrawn when the callback later returns
	 * null.
	 */
	private List<MarkerModel> mMarkers = new ArrayList<MarkerModel>();
	/**
	 * Maps SDK marker ids to models. It is rebuilt on every redraw, because the map is cleared and
	 * the markers get new ids.
	 */
	private Map<String, MarkerModel> mHash = new HashMap<String, MarkerModel>();
	private MapCallbacks mCallback = null;
	private Context mContext;
	
	private boolean mIsTrafficEnabled = true;
	private boolean mIsCompassEnabled = false;
	private boolean mIsZoomControlsEnabled = false;
	private boolean mIsScaleControlsEnabled = false;
	private boolean mIsIgnoreMyLoc = false;
	
	/**
	 * Zero means no location marker is drawn; setLocateIcon only replaces it with a positive id.
	 */
	private int mLocateIcon = 0;
	private int mLogoPosition = BriletiaMap.MAP_LOGO_POSITION_BOTTOM_LEFT;
	
	public AMapView(Context context) {
		super(context);
		mContext = context;
	}

	public AMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public AMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public AMapView(Context context, AMapOptions ops) {
		super(context, ops);
		mContext = context;
	}

	@Override
	public AMap getMap() {
		return mMap;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		// The MapView's own onCreate runs before the map is requested from it.
		onCreate(savedInstanceState);

		// A failure here is only printed; mMap stays null, and the null-guarded steps that follow
		// do nothing.
		try{
			mMap = super.getMap();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		if (mMap != null) {
			mMap.getUiSettings().setZoomControlsEnabled(false);
		}
		if (mCallback != null) {
			mCallback.onMapViewCreated();
		}
		// init runs after onMapViewCreated, so settings the callback stores through setters there
		// are applied with the rest.
		init();

		refreshMapData();
	}

	@Override
	public void onActivityResume() {
		onResume();
	}

	@Override
	public void onActivityPause() {
		onPause();
	}

	@Override
	public void onActivitySaveInstanceState(Bundle outState) {
		onSaveInstanceState(outState);
	}

	@Override
	public void onActivityDestroy() {
		onDestroy();
	}

	@Override
	public void onInit(Context app) {
		try {
			MapsInitializer.initialize(app);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		MarkerModel mModel = mHash.get(marker.getId());
		if(mModel != null && mModel.mClickable){
			marker.showInfoWindow();
			setMapCenter(marker.getPosition());
		}
		return true;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		marker.hideInfoWindow();// 一次点击信息框就消失
		
		// The callback receives the model's mData, not the SDK marker.
		MarkerModel mModel = mHash.get(marker.getId());
		if(mModel != null && mModel.mPopupClickCbk != null){
			mModel.mPopupClickCbk.onInfoWinClick(mModel.mData);
		}
	}

	public void setCallback(MapCallbacks cbk){
		mCallback = cbk;
	}
	
	private void init(){
		if(mMap != null && !mInited){
			mInited = true;
			
			mMap.setMapType(mMapType);
			mMap.setOnMarkerClickListener(this);
			if(mDefaultAdapter != null){
				mMap.setInfoWindowAdapter(mDefaultAdapter);
			}
			mMap.setOnInfoWindowClickListener(this);
			
			mMap.getUiSettings().setZoomControlsEnabled(mIsZoomControlsEnabled);
			mMap.setTrafficEnabled(mIsTrafficEnabled);
			mMap.getUiSettings().setCompassEnabled(mIsCompassEnabled);
			mMap.getUiSettings().setScaleControlsEnabled(mIsScaleControlsEnabled);
			mMap.getUiSettings().setLogoPosition(mLogoPosition);
			
			LatLng initPoint = getDefaultCenterPoint();
			int zType = mCallback != null ? mCallback.initZoomType() : ZOOM_LEVEL_DISTRICT;
			float level = getZoomLevel(zType, mMarkers);
			// A one-millisecond animation, so the first view appears practically at once.
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(initPoint, level), 1, null);
		}
	}
	
	/**
	 * Tries center modes in a fixed order, and the first non-null point wins: location within the
	 * city, the markers' data center, the city, the raw location, then China.
	 */
	private LatLng getDefaultCenterPoint() {
		LatLng point = MapUtils.getCenterPoint(mContext, CENTER_MODE_LOCATION_WITHIN_CITY);//4
		if (point == null) {
			 point = MapUtils.getCenterPoint(mContext, CENTER_MODE_DATA, mMarkers);//1
		} 
		if (point == null) {
			point = MapUtils.getCenterPoint(mContext, CENTER_MODE_CITY);//2
		}
		if (point == null) {
			point = MapUtils.getCenterPoint(mContext, CENTER_MODE_LOCATION);//0
		}
		if (point == null) {
			point = MapUtils.getCenterPoint(mContext, CENTER_MODE_CHINA);//5
		}
		return point;
	}
	
	/**
	 * Returns null unless both a location and a locate icon exist. The 0.5/0.5 anchor centers the
	 * icon on the point.
	 */
	private MarkerModel getLocationMarker(){
		LatLng point = MapUtils.getCenterPoint(mContext, CENTER_MODE_LOCATION);
		MarkerModel marker = null;
		if(point != null && mLocateIcon != 0){
			marker = new MarkerModel(point.latitude, point.longitude, mLocateIcon);
			marker.mOps.anchor(0.5f, 0.5f);
		}
		return marker;
	}
	
	/**
	 * Preset modes clamp a fixed zoom into the map's range, or into 8–15 before the map exists, so
	 * DETAILS gives 15 there. COVER and any unknown mode fit the markers instead. With no markers,
	 * no context or no location, the result stays an unclamped 13.5.
	 */
	private float getZoomLevel(int zoomMode, List<MarkerModel> markers) {
		float zoom = 13.5f;
		float minLevel = mMap == null ? 8.0f : mMap.getMinZoomLevel();
		float maxLevel = mMap == null ? 15.0f : mMap.getMaxZoomLevel();
		
		switch (zoomMode) {
		case ZOOM_LEVEL_DISTRICT:
			zoom = 13.5f;
			zoom = Math.min(Math.max(zoom, minLevel), maxLevel);
			break;
		case ZOOM_LEVEL_CITY:
			zoom = 13.0f;
			zoom = Math.min(Math.max(zoom, minLevel), maxLevel);
			break;
		case ZOOM_LEVEL_STREET:
			zoom = 14.5f;
			zoom = Math.min(Math.max(zoom, minLevel), maxLevel);
			break;
		case ZOOM_LEVEL_DETAILS:
			zoom = 16.0f;
			zoom = Math.min(Math.max(zoom, minLevel), maxLevel);
			break;
		case ZOOM_LEVEL_COVER:
		default:
			// fit all markers (and the current location) into the screen width
			if (mContext != null && !markers.isEmpty()) {
				float displayWidthDp = DisplayUtils.getScreenWidth(mContext)
						/ DisplayUtils.getDensity(mContext);
				Location location = LocationHolder.getSingleton(mContext).getmLocation();
				if (location != null) {
					// Adding 0.5 keeps the divisor above zero when the range from MapUtils is
					// zero.
					double range = MapUtils.calcMarkersMaxRange(markers, location, mIsIgnoreMyLoc) + 0.5;
					// 40075 is the earth's circumference in km, and 256 is the tile size. For a
					// 360 dp width and a range of 9 + 0.5, this gives 40075*360/256/9.5 ≈ 5932, so
					// the zoom is log2 ≈ 12.53.
					double km = 40075d * displayWidthDp / 256d / range;
					zoom = (float) (Math.log(km) / Math.log(2));
					zoom = Math.min(Math.max(zoom, minLevel), maxLevel);
				}
			}
			break;
		}
		return zoom;
	}
	
	public void setTrafficEnabled(boolean isTrafficEnabled){
		this.mIsTrafficEnabled = isTrafficEnabled;
		if(mMap != null){
			mMap.setTrafficEnabled(isTrafficEnabled);
		}
	}
	
	public void setMapType(int type){
		mMapType = type;
		if(mMap != null){
			mMap.setMapType(mMapType);
		}
	}
	
	public void setCompassEnabled(boolean isEnabled){
		mIsCompassEnabled = isEnabled;
		if(mMap != null){
			mMap.getUiSettings().setCompassEnabled(isEnabled);
		}
	}
	
	public void setMapLogoPosition(int position){
		mLogoPosition = position;
		if(mMap != null){
			mMap.getUiSettings().setLogoPosition(mLogoPosition);
		}
	}
	
	public MarkerModel getMarkerModel(String id){
		if(!mHash.containsKey(id)){
			return null;
		}
		
		return mHash.get(id);
	}
	
	public void setInfoWindowAdapter(InfoWindowAdapter adapter){
		mDefaultAdapter = adapter;
		if(mMap != null){
			mMap.setInfoWindowAdapter(adapter);
		}
	}
	
	public void setLocateIcon(int iconId){
		if(iconId > 0){
			mLocateIcon = iconId;
		}
	}
	public void refreshMapData(){
		refreshMapData(true);
	}
	
	/**
	 * Does nothing without both a map and a callback. The camera moves only when the callback
	 * supplied a new list and isUpdateCamera is true. The center comes from the callback's mode,
	 * with the default chain as fallback.
	 */
	public void refreshMapData(boolean isUpdateCamera){
		if(mMap != null && mCallback != null){
			boolean needRefresh = refreshMapMarkers();
			if(needRefresh && isUpdateCamera){
				LatLng point = mCallback == null ? null : MapUtils.getCenterPoint(mContext, mCallback.initCenterType(), mMarkers);
				if(point == null){
					point = getDefaultCenterPoint();
				}
				
				float level = getZoomLevel(mCallback == null ? ZOOM_LEVEL_DISTRICT : mCallback.initZoomType(), mMarkers);
				mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(point, level, 0, 0)));
			}
		}
	}
	
	/**
	 * Always clears and redraws the map, even when the callback returns null. In that case the
	 * previous mMarkers are re-added and false is returned.
	 */
	private boolean refreshMapMarkers(){
		boolean needRefresh = false;
		if(mMap != null && mCallback != null){
			List<MarkerModel> newList = mCallback.onInitMarkerDatas();
			if(newList != null){
				needRefresh = true;
				mMarkers.clear();
				mMarkers.addAll(newList);
			}
			
			mMap.clear();
			mHash.clear();
			for(MarkerModel marker : mMarkers){
				Marker mk = mMap.addMarker(marker.mOps);
				mHash.put(mk.getId(), marker);
			}
			
			// The location marker goes into mHash too, so taps on it reach onMarkerClick like any
			// other marker.
			if(mCallback != null && mCallback.showLoactionIcon()){
				MarkerModel marker = getLocationMarker();
				if(marker != null){
					Marker mk = mMap.addMarker(marker.mOps);
					mHash.put(mk.getId(), marker);
				}
			}
		}
		
		return needRefresh;
	}

	/**
	 * getMapCenter falls back to the default chain, so true can come without a real location. Any
	 * exception, including one from a map not yet created, yields false.
	 */
	public boolean locate(){
		boolean located = false;
		try{
			// 获取定位点
			LatLng centerPoint = setMapCenter(CENTER_MODE_LOCATION);
			if(centerPoint != null){
				located = true;
			}else{
				located = false;
			}
		}catch(Exception e){}
		return located;
	}
	
	public LatLng setMapCenter(int centerMode){
		return setMapCenter(getMapCenter(centerMode));
	}
	
	/**
	 * Animates only when the point differs from the current target, keeping the current zoom. It
	 * returns null when the point or the current center is null.
	 */
	public LatLng setMapCenter(LatLng point){
		LatLng center = getCurrentMapCenterPoint();
		if(point != null && center != null){
			if(point.latitude != center.latitude || point.longitude != center.longitude){
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, mMap.getCameraPosition().zoom));
			}
		}else{
			point = null;
		}
		return point;
	}
	
	/**
	 * Here level is a ZOOM_LEVEL_ mode resolved through getZoomLevel against the current markers.
	 */
	public LatLng setMapCenter(LatLng point, int level){
		if (point == null) {
			point = null;
		} else {
			float zoom = getZoomLevel(level, mMarkers);
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, zoom));
		}
		return point;
	}
	
	/**
	 * zoom is a raw zoom, unlike setMapCenter(LatLng, int).
	 */
	public LatLng setMapCenter(LatLng point, float zoom){
		if (point != null) {
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, zoom));
		}
		return point;
	}
	
	/**
	 * Removes every marker and line from the map, and the markers from this view.
	 */
	public void clearOverlays(){
		if(mMap != null){
			mMap.clear();
		}
		mMarkers.clear();
		mHash.clear();
	}
	
	/**
	 * level is a ZOOM_LEVEL_ mode; the resolved zoom is returned so the caller knows the value
	 * applied.
	 */
	public float setMapZoom(int level){
		float zoom = getZoomLevel(level, mMarkers);
		mMap.animateCamera(CameraUpdateFactory.zoomTo(zoom));
		return zoom;
	}

	/**
	 * The mode is resolved against the current markers, and the default chain is used when it
	 * yields nothing.
	 */
	public LatLng getMapCenter(int centerMode){
		LatLng centerPoint = MapUtils.getCenterPoint(mContext, centerMode, mMarkers);
		if(centerPoint == null){
			centerPoint = getDefaultCenterPoint();
		}
		return centerPoint;
	}
	
	public float getZoomLevel(int level){
		return getZoomLevel(level, mMarkers);
	}
	
	public LatLng getCurrentMapCenterPoint() {
		return mMap.getCameraPosition().target;
	}
	/**
	 * Passed to calcMarkersMaxRange, so cover zoom can leave the current location out of the
	 * fitted area.
	 */
	public void setCalculateZoomLevelIgnoreLoc(boolean flag){
		mIsIgnoreMyLoc = flag;
	}
}

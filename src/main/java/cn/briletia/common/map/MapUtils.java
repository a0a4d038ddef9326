/*
 * Static map helpers that set marker drawable bounds around an anchor, build a navigation Intent,
 * measure how far markers spread and choose a map center. produceNavigationIntent takes the
 * current location from LocationHolder and checks installed packages through isPackageExist.
 * calcMarkersMaxRange measures its spans with calcDistance. getCenterPoint reads LocationHolder
 * and CityHolder, or averages marker positions through getMarkersCenterPoint. No state is kept
 * between calls.
 */
package cn.briletia.common.map;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import cn.briletia.common.location.City;
import cn.briletia.common.location.CityHolder;
import cn.briletia.common.location.ICity;
import cn.briletia.common.location.Location;
import cn.briletia.common.location.LocationHolder;

import com.amap.api.maps.model.LatLng;

import java.net.URISyntaxException;
import java.util.List;

public class MapUtils {
	private static final String TAG = MapUtils.class.getSimpleName();
	public static final int UP_LEFT = 0;
	public static final int UP_RIGHT = 1;
	public static final int DOWN_LEFT = 2;
	public static final int DOWN_RIGHT = 3;
	private static final String PACK_NAME_AMAP = "com.autonavi.minimap";
	private static final String PACK_NAME_BAIDU = "com.baidu.BaiduMap";
    
	/**
	 * Centres the bounds on the origin, so the drawable's middle sits on the anchor point; a 40x60
	 * drawable gets (-20,-30,20,30), and integer division makes a 41-wide one span only 40 pixels.
	 */
	public static Drawable boundCenter(Drawable balloon) {
        balloon.setBounds(
        		-balloon.getIntrinsicWidth() / 2,
        		-balloon.getIntrinsicHeight() / 2,
        		balloon.getIntrinsicWidth() / 2,
        		balloon.getIntrinsicHeight() / 2
        		);
        return balloon;
    }
    
    /**
     * The bottom edge lies at y=0 with the drawable drawn above it, so the anchor falls at the
     * bottom centre; a 40x60 drawable gets (-20,-60,20,0).
     */
    public static Drawable boundCenterBottom(Drawable balloon) {
        balloon.setBounds(
        		-balloon.getIntrinsicWidth() / 2,
        		-balloon.getIntrinsicHeight(),
        		balloon.getIntrinsicWidth() / 2,
        		0
        		);
        return balloon;
    }
	
	/**
	 * 构造启动导航intent
	 * 先找amap客户端
	 * 再找百度地图客户端
	 * 都没有时构造amap网页intent
	 */
	public static Intent produceNavigationIntent(Context context, double destLat, double destLng, String destName){
		Intent intent = null;
		// Both app branches need this location as the route origin; when it is null they are
		// skipped and the web URL, which needs no origin, is used.
		Location curLoc = LocationHolder.getSingleton(context).getmLocation();
		
		// PACK_NAME_AMAP is checked before PACK_NAME_BAIDU, so when both are installed the first
		// wins; setPackage keeps another app from taking the Intent.
		if (isPackageExist(context, PACK_NAME_AMAP) && curLoc != null) { //调用amap客户端
	    	StringBuilder sb = new StringBuilder();
	    	sb.append("androidamap://route?");
	    	sb.append("sourceApplication=示例应用&");
	    	sb.append("dlat=").append(destLat).append("&");
	    	sb.append("dlon=").append(destLng).append("&");
	    	sb.append("dname=").append(Uri.encode(destName)).append("&");
	    	sb.append("slat=").append(curLoc.getLatitude()).append("&");
	    	sb.append("slon=").append(curLoc.getLongitude()).append("&");
	    	sb.append("sname=我的位置&");
	    	sb.append("t=0&showType=1&dev=0&m=0");
    		intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
	    	intent.setPackage(PACK_NAME_AMAP);
		}else if(isPackageExist(context, PACK_NAME_BAIDU)  && curLoc != null){
			// The destination name is URI-encoded so characters such as '&' or '|' can't split the
			// query; the trailing #Intent;...;end part lets Intent.getIntent parse the scheme and
			// package.
			String desc = "intent://map/direction?destination=latlng:" + destLat + "," + destLng + "|name:" + Uri.encode(destName) + "&origin=latlng:"
	 				+ curLoc.getLatitude() + "," + curLoc.getLongitude() + "|name:我的位置&" + "coord_type=gcj02&mode=driving" + "&src=示例公司|示例应用"
	 				+"#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
	        try {
				// If parsing fails, intent stays null and the web fallback below is built.
				intent = Intent.getIntent(desc);
			} catch (URISyntaxException e) {
			}
		}
		//If no map client handled it, return amap web intent
	    if(intent == null) {
	    	// The destination name is encoded here as well, and the coordinates go in as plain
	    	// decimal strings.
	    	String dat = "http://mo.amap.com/?to=" + destLat + "," + destLng + "(" + Uri.encode(destName) + ")&type=0&opt=1&dev=0";
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dat));
	    }
    	return intent;
	}

	
	private static boolean isPackageExist(Context context,String packName){
		PackageInfo packageInfo = null;
		 
	    try {
	    	// getPackageInfo throws NameNotFoundException for a missing package, which leaves
	    	// packageInfo null and gives false.
	    	packageInfo = context.getPackageManager().getPackageInfo(packName, 0);
	    } catch (PackageManager.NameNotFoundException e) {
	    	e.printStackTrace();
	    }
	    if (packageInfo == null) {
	    	// 没有安装
	    	return false;
	    } else {
	    	// 已经安装
	    	return true;
	    }
	}
	
	/**
	 * 
	 * @param markers Markers
	 * @return the larger of the S-N and W-E spans plus 0.0001, doubled when myLoc is not ignored
	 * and all markers lie on the same side of myLoc in both directions;
	 * return 0 if markers list is null or empty
	 */
	public static double calcMarkersMaxRange(List<MapModels.MarkerModel> markers, Location myLoc, boolean ignoreMyloc){
		if(markers == null || markers.isEmpty()) {
			return 0;
		}
		
		LatLng ref,n,e,w,s; //参考坐标，各方向端点
		// The extremes start at the reference point, so when myLoc is used it is included in the
		// spans; n, s, e and w hold whole points, not single coordinates.
		ref = n = e = w = s = markers.get(0).mOps.getPosition();
		if(ignoreMyloc) {
		}else {
			// When ignoreMyloc is false, myLoc must be non-null.
			ref = n = e = w = s = new LatLng(myLoc.getLatitude(), myLoc.getLongitude());
		}

		boolean allMLocNS = true; //所有Marker在南北方向上是否都位于参考坐标同一侧
		boolean allMLocEW = true; //所有Marker在东西方向上是否都位于参考坐标同一侧
		// The side of the first marker sets the expected direction that every later marker is
		// compared against.
		boolean dirNS = markers.get(0).mOps.getPosition().latitude > ref.latitude; //N较正,true
		boolean dirEW = markers.get(0).mOps.getPosition().longitude > ref.longitude; //E较正,true
		for (MapModels.MarkerModel mk : markers) {
			LatLng p = mk.mOps.getPosition();
			if(p.latitude > n.latitude) n = p;
			if(p.latitude < s.latitude) s = p;
			if(p.longitude < w.longitude) w = p;
			if(p.longitude > e.longitude) e = p;
			// Since > binds tighter than ^, this reads (p above ref) XOR dirNS and is true when p
			// lies on the other side from the first marker. A point level with ref counts as the
			// south or west side.
			if(p.latitude > ref.latitude ^ dirNS) allMLocNS = false; //方向不一致
			if(p.longitude > ref.longitude ^ dirEW) allMLocEW = false;
		}
		
		// Each span is a great-circle distance in kilometres between two whole points, so the
		// north-south span also counts any longitude difference between n and s.
		double distanceS2N = calcDistance(n.latitude, n.longitude, s.latitude, s.longitude);
		double distanceW2E = calcDistance(w.latitude, w.longitude, e.latitude, e.longitude);
		// The 0.0001 km added keeps the range above zero when all points coincide.
		double range = Math.abs(Math.max(distanceS2N, distanceW2E)) + 0.0001;
		// With ref (0,0) and markers (1,1) and (2,3), both markers are north-east of ref, so the
		// range is doubled.
		if(!ignoreMyloc && allMLocNS && allMLocEW){ //marker都在myLoc的一侧，扩大范围
			range *= 2D;
		}
		return range;
	}
	
	/**
	 * Haversine distance in kilometres, using the equatorial radius; two points one degree of
	 * latitude apart on one meridian give a = b-free 0.017453 rad and s ≈ 111.32 km.
	 */
	public static double calcDistance(double lat1, double lon1, double lat2, double lon2) {
		double radLat1 = lat1 * Math.PI / 180.0;
		double radLat2 = lat2 * Math.PI / 180.0;
		double a = radLat1 - radLat2;
		double b = (lon1 - lon2) * Math.PI / 180.0;
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) + 
				Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
		double EARTH_RADIUS = 6378.137;
		s = s * EARTH_RADIUS;
		return s;
	} 
	
	public static LatLng getCenterPoint(Context context, int centerMode){
		return getCenterPoint(context, centerMode, null);
	}
	
	/**
	 * 获取地图中心点
	 * @param mOverlayModels Marker模型列表
	 */
	public static LatLng getCenterPoint(Context context, int centerMode, List<MapModels.MarkerModel> mOverlayModels){
		LatLng center = null;
		// This mode returns its fixed point even when context is null; every other mode needs a
		// context and returns null if the data it needs is missing or the mode is not matched.
		if(centerMode == BriletiaMap.CENTER_MODE_CHINA){
			center = new LatLng(39.54f,116.23f);
		} else if (context == null) {
			return null;
		} else {
			LocationHolder mLocationHolder = LocationHolder.getSingleton(context);
			CityHolder mCityHolder = CityHolder.getInstance(context);
			City selectedCity = (City) mCityHolder.getMSelectedCity();
			ICity locatedCity = mCityHolder.getMLocatedCity();
			Location curLoc = mLocationHolder.getmLocation();

			switch (centerMode) {
			case BriletiaMap.CENTER_MODE_LOCATION: // 当前位置
				if (curLoc != null) {
					center = new LatLng(curLoc.getLatitude(), curLoc.getLongitude());
				}
				break;

			case BriletiaMap.CENTER_MODE_CITY: // 选中城市
				if (selectedCity != null) {
					center = new LatLng(selectedCity.getLatitude(), selectedCity.getLongitude());
				}
				break;

			case BriletiaMap.CENTER_MODE_DATA: // Marker中心
				if(mOverlayModels != null && !mOverlayModels.isEmpty()) {
					center = getMarkersCenterPoint(mOverlayModels);
				}
				break;
			// The current location is used only when the selected city equals the located city;
			// otherwise center stays null.
			case BriletiaMap.CENTER_MODE_LOCATION_WITHIN_CITY: // 选中城市即定位城市时使用当前位置
				if(curLoc != null && selectedCity != null && locatedCity != null && locatedCity.equals(selectedCity)){
					center = new LatLng(curLoc.getLatitude(), curLoc.getLongitude());
				}
				break;
			case BriletiaMap.CENTER_MODE_CHINA:
				center = new LatLng(39.54f,116.23f);
				break;
			}
		}
		return center;
	}

	/**
	 * 计算地图中MarkerOverlay中心点;
	 */
	private static LatLng getMarkersCenterPoint(List<MapModels.MarkerModel> mOverlayModels) {
		// The guard prevents division by zero in the average below.
		if(mOverlayModels == null || mOverlayModels.isEmpty()) {
			return null;
		}
		double xSum = 0;
		double ySum =0;
		for (MapModels.MarkerModel overlayModel : mOverlayModels) {
			xSum += overlayModel.mOps.getPosition().latitude;
			ySum += overlayModel.mOps.getPosition().longitude;
		}
		// Plain arithmetic mean of latitudes and longitudes; markers at (10,20) and (30,40) give
		// (20,30).
		return new LatLng(xSum / mOverlayModels.size(), ySum / mOverlayModels.size());
	}

}

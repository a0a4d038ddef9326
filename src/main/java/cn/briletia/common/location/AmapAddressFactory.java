/*
 * Turns a Location's latitude and longitude into an address using AMap's asynchronous reverse
 * geocoding. The address is stored on the Location and passed to an optional listener. getIns
 * lazily keeps one shared instance, but the public constructor still allows separate ones.
 */
package cn.briletia.common.location;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * 高德地图的地址获取实现<br>
 * 提供了使用回调的方式来通知调用者地址获取结果<br>
 * 注意这个回调只在getAddress(Location loc, OnAddressGetListener callback) 方法调用后<br>
 * 才被调用（即有回调函数的接口）
 *
 */
public class AmapAddressFactory implements IAddressFactory {
	
	private static final String TAG = "AmapAddressFactory";
	/**
	 * Built on the first getIns call; contexts passed to later calls are ignored.
	 */
	private static AmapAddressFactory mIns = null;
	
	private Context mContext = null;
	
	public static AmapAddressFactory getIns(Context context) {
		if (mIns == null) {
			mIns = new AmapAddressFactory(context);
		}
		return mIns;
	}
	
	public AmapAddressFactory(Context context) {
		// Keeps the application context, so the shared instance does not retain a passed-in
		// activity.
		mContext = context.getApplicationContext();
	}

	@Override
	public void getAddress(final Location loc, final OnAddressGetListener callback) {
		LatLonPoint lp = new LatLonPoint(loc.getLatitude(), loc.getLongitude());
		RegeocodeQuery query = new RegeocodeQuery(lp, 1.0f, "autonavi");
		GeocodeSearch geocoderSearch = new GeocodeSearch(mContext);
		GeocodeSearch.OnGeocodeSearchListener searchListener = new GeocodeSearch.OnGeocodeSearchListener() {
			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
				AmapAddress address = null;
				if (result != null && result.getRegeocodeAddress() != null) {
					address = new AmapAddress(result.getRegeocodeAddress());
				}
				// A null result or a missing address leaves the Location untouched, but the
				// callback still fires, with null.
				if (address != null) {
					loc.setAddress(address);
				}
				if (callback != null) {
					callback.onAddressGet(address);
				}
			}
			
			@Override
			public void onGeocodeSearched(GeocodeResult result, int rCode) {}
		};
		geocoderSearch.setOnGeocodeSearchListener(searchListener);
		// Returns at once; the address arrives later in onRegeocodeSearched.
		geocoderSearch.getFromLocationAsyn(query);
	}

	@Override
	public void getAddress(Location loc) {
		// Without a listener, the only effect is that loc is updated once the search completes.
		getAddress(loc, null);
	}
}

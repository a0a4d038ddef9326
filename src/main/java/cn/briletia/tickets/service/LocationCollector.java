package cn.briletia.tickets.service;

import android.content.Context;

import cn.briletia.common.location.LocationCallback;
import cn.briletia.common.location.LocationManager;
import cn.briletia.tickets.database.GpsPointDao;

/**
 * Collects the locating service's fixes as GPS points (table gps_points).
 */
public class LocationCollector implements LocationCallback {
	private static LocationCollector mIns;
	private final Context mContext;
	private boolean mStarted;

	private LocationCollector(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized LocationCollector getInstance(Context context) {
		if (mIns == null) {
			mIns = new LocationCollector(context);
		}
		return mIns;
	}

	/** Listens to the locating service, once. */
	public synchronized void start() {
		if (!mStarted) {
			mStarted = true;
			LocationManager.getInstance(mContext).addListener(this);
		}
	}

	@Override
	public void onLocationUpdated(boolean success, boolean gpsEnabled) {
		if (success) {
			new GpsPointDao(mContext).save(LocationManager.getInstance(mContext).getLocation());
		}
	}
}

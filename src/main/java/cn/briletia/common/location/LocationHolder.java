package cn.briletia.common.location;

import android.content.Context;

/**
 * Holds the latest location fix of the process; null until the first fix.
 */
public class LocationHolder {
	private static LocationHolder mIns;

	private Location mLocation;

	public static synchronized LocationHolder getSingleton(Context context) {
		if (mIns == null) {
			mIns = new LocationHolder();
		}
		return mIns;
	}

	public Location getmLocation() {
		return mLocation;
	}

	void setmLocation(Location location) {
		mLocation = location;
	}
}

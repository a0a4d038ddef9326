package cn.briletia.common.location;

import android.content.Context;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The locating service, built on the platform's location providers. Each fix goes into
 * LocationHolder and then to the listeners, on the main thread. It also answers for the cities
 * locating yields (the located city) and for the city store the picker works on.
 */
public class LocationManager implements LocationListener {

	private static final String TAG = "LocationManager";

	/** Periodic updates: at most every 10 s, and only after a move of 10 m. */
	private static final long MIN_TIME = 10000L;
	private static final float MIN_DISTANCE = 10f;

	private static LocationManager mIns;

	private final Context mContext;
	private final android.location.LocationManager mManager;
	private final List<LocationCallback> mListeners = new CopyOnWriteArrayList<LocationCallback>();
	private boolean mLocating;

	private LocationManager(Context context) {
		mContext = context.getApplicationContext();
		mManager = (android.location.LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized LocationManager getInstance(Context context) {
		if (mIns == null) {
			mIns = new LocationManager(context);
		}
		return mIns;
	}

	/** The latest fix, or null before the first one. */
	public Location getLocation() {
		return LocationHolder.getSingleton(mContext).getmLocation();
	}

	/**
	 * Starts periodic updates from the GPS and network providers, once; the last known fix, when
	 * there is no fix yet, is taken at once.
	 */
	public synchronized void startLocating() {
		if (mLocating) {
			return;
		}
		mLocating = request(true, true, false);
		if (mLocating && getLocation() == null) {
			android.location.Location last = lastKnownLocation();
			if (last != null) {
				onLocationChanged(last);
			}
		}
	}

	/** Asks the chosen providers for one fresh fix. */
	public void requestLocation(boolean useGps, boolean useNetwork) {
		request(useGps, useNetwork, true);
	}

	/** The first listener starts locating. */
	public void addListener(LocationCallback listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
		startLocating();
	}

	public void removeListener(LocationCallback listener) {
		mListeners.remove(listener);
	}

	public CityFactory getCityFactory() {
		return CityFactory.getInstance(mContext);
	}

	public ICity getSelectedCity() {
		return CityHolder.getInstance(mContext).getMSelectedCity();
	}

	public void setSelectedCity(ICity city) {
		CityHolder.getInstance(mContext).setMSelectedCity(city);
	}

	public ICity getLocatedCity() {
		return CityHolder.getInstance(mContext).getMLocatedCity();
	}

	/**
	 * Returns whether any enabled provider was asked; when none was, the listeners are told of the
	 * failure at once.
	 */
	private boolean request(boolean useGps, boolean useNetwork, boolean once) {
		boolean requested = false;
		if (mManager != null) {
			String[] providers = { useGps ? android.location.LocationManager.GPS_PROVIDER : null,
					useNetwork ? android.location.LocationManager.NETWORK_PROVIDER : null };
			for (String provider : providers) {
				if (provider == null || !mManager.isProviderEnabled(provider)) {
					continue;
				}
				try {
					if (once) {
						mManager.requestSingleUpdate(provider, this::onLocationChanged, Looper.getMainLooper());
					} else {
						mManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this,
								Looper.getMainLooper());
					}
					requested = true;
				} catch (SecurityException e) {
					Log.w(TAG, "no permission for " + provider, e);
				}
			}
		}
		if (!requested) {
			notifyListeners(false);
		}
		return requested;
	}

	private android.location.Location lastKnownLocation() {
		android.location.Location best = null;
		for (String provider : mManager.getProviders(true)) {
			try {
				android.location.Location l = mManager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (SecurityException e) {
				Log.w(TAG, "no permission for " + provider, e);
			}
		}
		return best;
	}

	private void notifyListeners(boolean success) {
		boolean gpsEnabled = mManager != null
				&& mManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		for (LocationCallback listener : mListeners) {
			listener.onLocationUpdated(success, gpsEnabled);
		}
	}

	@Override
	public void onLocationChanged(android.location.Location fix) {
		LocationHolder.getSingleton(mContext).setmLocation(new Location(fix));
		notifyListeners(true);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}

package cn.briletia.tickets.location;

import android.content.Context;

import cn.briletia.common.location.ICity;
import cn.briletia.common.location.Location;
import cn.briletia.common.location.LocationCallback;
import cn.briletia.common.location.LocationHolder;
import cn.briletia.tickets.global.CityHolder;

/**
 * Hands each fix to the city store: a fix inside a known city makes it the located city, and,
 * with switchCity while the current-city policy is on, the selected city too.
 */
public class LocationListener implements LocationCallback {

	/** A fix this close to a city's centre (in metres) lies in that city. */
	public static final float CITY_RADIUS = 50000f;

	private final Context mContext;
	private final boolean mSwitchCity;

	public LocationListener(Context context, boolean switchCity) {
		mContext = context.getApplicationContext();
		mSwitchCity = switchCity;
	}

	@Override
	public void onLocationUpdated(boolean success, boolean gpsEnabled) {
		Location fix = LocationHolder.getSingleton(mContext).getmLocation();
		if (!success || fix == null) {
			return;
		}
		CityHolder holder = CityHolder.getIns(mContext);
		ICity city = holder.findCity(fix.getLatitude(), fix.getLongitude());
		holder.getCoreHolder().setMLocatedCity(city);
		if (city != null && mSwitchCity && holder.IsCurrentLocateCity()) {
			holder.setMSelectedCity(city);
		}
	}
}

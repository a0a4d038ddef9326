/*
 * Reacts to every location update, whether it succeeded or not, by rebuilding the city screen
 * through runOnUiThread, which runs at once if already on the UI thread.
 */
package cn.briletia.tickets.activity;

import cn.briletia.common.location.LocationCallback;

class CityLocationCallback implements LocationCallback{
	final ChooseCity activity;
	
	CityLocationCallback(ChooseCity activity){
		this.activity = activity;
	}

	@Override
	public void onLocationUpdated(boolean success, boolean gpsEnabled) {
		activity.runOnUiThread(new CityRefreshRunnable(this));
	}
}

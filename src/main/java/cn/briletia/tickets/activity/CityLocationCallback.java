package cn.briletia.tickets.activity;

import cn.briletia.common.location.LocationCallback;

/**
 * Posts to the UI thread because initLayout touches views. The layout is rebuilt whether or not
 * the update succeeded.
 */
class CityLocationCallback implements LocationCallback{
	final ChooseCity city;
	
	CityLocationCallback(ChooseCity city){
		this.city = city;
	}

	@Override
	public void onLocationUpdated(boolean success, boolean gpsEnabled) {
		city.runOnUiThread(new CityRefreshRunnable(this));
	}
}

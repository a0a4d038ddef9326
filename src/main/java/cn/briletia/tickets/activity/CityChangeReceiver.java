package cn.briletia.tickets.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.briletia.tickets.app.CityManager;

class CityChangeReceiver extends BroadcastReceiver{
	final MainActivity activity;
	
	CityChangeReceiver(MainActivity activity){
		this.activity = activity;
	}

	/**
	 * The map recenters on the new city, with bearing reset to 0, only when the center is not
	 * locked. currentCity and cityChanged are updated either way.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!activity.centerLocked) {
			activity.centerMode = CenterMode.CENTER_CITY;
			activity.centerLatLng = CityManager.getInstance(activity.context)
					.getCurrentCityLatLng();
			activity.bearing = 0.0F;
			activity.updateMapCenter();
			activity.refreshData();
		}
		activity.currentCity = CityManager.getInstance(activity.context)
				.getCurrentCity();
		activity.cityChanged = true;
	}
}

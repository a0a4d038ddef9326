package cn.briletia.tickets.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.briletia.tickets.global.CityHolder;

class CityChangeReceiver extends BroadcastReceiver{
	final MainActivity activity;
	
	CityChangeReceiver(MainActivity activity){
		this.activity = activity;
	}

	/**
	 * The map recenters on the new city and its data is reloaded; currentCity follows the store.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		activity.centerMode = CenterMode.CENTER_CITY;
		activity.targetLatLng = CityHolder.getIns(activity.context)
				.getCurrentCityCenterPoint();
		activity.moveMapToTarget();
		activity.refreshCity();
		activity.currentCity = CityHolder.getIns(activity.context)
				.getCurrentCity();
	}
}

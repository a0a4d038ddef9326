package cn.briletia.tickets.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.briletia.common.location.ICity;

class CityItemClickListener implements AdapterView.OnItemClickListener{
	final ChooseCity city;
	
	CityItemClickListener(ChooseCity city){
		this.city = city;
	}

	/**
	 * position indexes displayedCities, so the list must show that list in the same order.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		city.onCityPicked((ICity) city.displayedCities.get(position));
	}
}

/*
 * Turns a tapped row into a city choice: the row position indexes displayedCities, so that list
 * must stay in the same order as the rows shown.
 */
package cn.briletia.tickets.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.briletia.common.location.ICity;

class CityItemClickListener implements AdapterView.OnItemClickListener{
	final ChooseCity activity;
	
	CityItemClickListener(ChooseCity activity){
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.onCityPicked((ICity) activity.displayedCities.get(position));
	}
}

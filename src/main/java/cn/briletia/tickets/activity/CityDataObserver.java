package cn.briletia.tickets.activity;

import android.database.DataSetObserver;

import cn.briletia.common.codec.ListViewUtils;

/**
 * Resizes the city list to fit its items after every data change.
 */
class CityDataObserver extends DataSetObserver{
	final ChooseCity city;
	
	CityDataObserver(ChooseCity city){
		this.city = city;
	}
	
	@Override
	public void onChanged() {
		ListViewUtils.setListViewHeight(city.cityListView);
	}
}

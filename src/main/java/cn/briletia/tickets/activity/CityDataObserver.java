/*
 * Whenever the adapter's data changes, the city list view is resized through
 * ListViewUtils.setListViewHeight.
 */
package cn.briletia.tickets.activity;

import android.database.DataSetObserver;

import cn.briletia.common.codec.ListViewUtils;

class CityDataObserver extends DataSetObserver{
	final ChooseCity activity;
	
	CityDataObserver(ChooseCity activity){
		this.activity = activity;
	}
	
	@Override
	public void onChanged() {
		ListViewUtils.setListViewHeight(activity.cityListView);
	}
}

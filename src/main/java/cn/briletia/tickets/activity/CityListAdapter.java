/*
 * Adapter that shows each city of a list as one row reading "name(secondary name)".
 */
package cn.briletia.tickets.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.briletia.common.location.City;
import cn.briletia.tickets.R;

import java.util.List;

/** 仅显示城市的适配器。 */
public class CityListAdapter extends BaseAdapter{
	private Activity activity;
	private List cities;
	final ChooseCity chooseCity;
	
	public CityListAdapter(ChooseCity chooseCity, Activity activity, List cities) {
		this.chooseCity = chooseCity;
		this.activity = activity;
		this.cities = cities;
	}
	
	@Override
	public int getCount() {
		return cities.size();
	}
	
	@Override
	public Object getItem(int position) {
		return (position < cities.size() && position >= 0) ? cities
				.get(position) : null;
	}
	
	@Override
	public long getItemId(int position) {
		// The id is the element's hashCode, so two equal cities share an id; positions outside the
		// list give 0.
		return (position < cities.size() && position >= 0) ? getItem(position).hashCode() : 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, so only its tag and text are rewritten.
		if (convertView == null)
			convertView = activity.getLayoutInflater().inflate(R.layout.list_item_city,
					null);
		// This line has no bounds check, unlike getItem, so a position outside the list throws.
		City city = (City) cities.get(position);
		convertView.setTag(0x33333334, city);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(city.getName() + "("
				+ city.getSecondaryName() + ")");
		
		return convertView;
	}
}

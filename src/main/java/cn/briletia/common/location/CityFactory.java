package cn.briletia.common.location;

import android.content.Context;

import cn.briletia.common.task.RequestTask;
import cn.briletia.tickets.network.ApiRequests;
import cn.briletia.tickets.request.CityListTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The cities the server knows, with their centres: fetched once through the city list request
 * (cached as that request is), in the server's order.
 */
public class CityFactory {

	private static CityFactory mIns;

	private Context mContext;
	private List<City> mCities;

	private CityFactory(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized CityFactory getInstance(Context context) {
		if (mIns == null) {
			mIns = new CityFactory(context);
		}
		return mIns;
	}

	/**
	 * Loads the city list; blocks while it is fetched. Does nothing once loaded; after a failure
	 * the next call tries again.
	 */
	public synchronized void init() {
		if (mCities != null) {
			return;
		}
		CityListTask task = new CityListTask(mContext, ApiRequests.citiesRequest());
		if (Integer.valueOf(RequestTask.RESULT_SUCCESS).equals(task.request())) {
			List<City> cities = new ArrayList<City>();
			for (Object o : (List) task.getResult()) {
				cn.briletia.tickets.model.json.City c = (cn.briletia.tickets.model.json.City) o;
				cities.add(new City(c.getId(), c.getName(), c.getPinyin(), c.getLatitude(),
						c.getLongitude()));
			}
			mCities = Collections.unmodifiableList(cities);
		}
	}

	/** All cities, loading them first if need be; empty when they cannot be had. */
	public List<City> getAllCities() {
		init();
		return mCities != null ? mCities : Collections.<City>emptyList();
	}

	/** The city of this name, or null. */
	public City getCityByName(String name) {
		for (City city : getAllCities()) {
			if (city.getName().equals(name)) {
				return city;
			}
		}
		return null;
	}
}

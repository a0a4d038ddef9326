package cn.briletia.common.location;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.briletia.tickets.util.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The city store: the selected city and the last located city are kept across starts, the city
 * located in this run only in memory. A change of the selected city is broadcast as
 * {@link #ACTION_SELECTED_CITY_CHANGED}.
 */
public class CityHolder {

	public static final String ACTION_SELECTED_CITY_CHANGED = "action.briletia.selected_city_changed";

	private static final String TAG = "CityHolder";
	private static final String KEY_SELECTED_CITY = "key_selected_city";
	private static final String KEY_LAST_LOCATED_CITY = "key_last_located_city";

	private static CityHolder mIns;

	private Context mContext;
	private City mSelectedCity;
	private City mLocatedCity;
	private City mLastLocatedCity;

	private CityHolder(Context context) {
		mContext = context.getApplicationContext();
		mSelectedCity = load(KEY_SELECTED_CITY);
		mLastLocatedCity = load(KEY_LAST_LOCATED_CITY);
	}

	public static synchronized CityHolder getInstance(Context context) {
		if (mIns == null) {
			mIns = new CityHolder(context);
		}
		return mIns;
	}

	/** The city the user chose, or null. */
	public ICity getMSelectedCity() {
		return mSelectedCity;
	}

	/**
	 * The selected city; with preferLocated the located city comes first, with orDefault
	 * {@link #getCurrentDefaultCity()} stands in when there is none.
	 */
	public ICity getMSelectedCity(boolean preferLocated, boolean orDefault) {
		ICity city = preferLocated && mLocatedCity != null ? mLocatedCity : mSelectedCity;
		if (city == null && orDefault) {
			city = getCurrentDefaultCity();
		}
		return city;
	}

	/** Stores the city; when it differs from the one before, the change is broadcast. */
	public void setMSelectedCity(ICity city) {
		City c = toCity(city);
		if (c == null) {
			return;
		}
		boolean changed = !c.equals(mSelectedCity);
		mSelectedCity = c;
		save(KEY_SELECTED_CITY, c);
		if (changed) {
			mContext.sendBroadcast(new Intent(ACTION_SELECTED_CITY_CHANGED)
					.setPackage(mContext.getPackageName()));
		}
	}

	/** The city the latest fix lies in, or null. */
	public ICity getMLocatedCity() {
		return mLocatedCity;
	}

	/** Null when the latest fix lies in no known city; the last located city stays. */
	public void setMLocatedCity(ICity city) {
		mLocatedCity = toCity(city);
		if (mLocatedCity != null) {
			mLastLocatedCity = mLocatedCity;
			save(KEY_LAST_LOCATED_CITY, mLocatedCity);
		}
	}

	/** The city of the latest fix that lay in a known city, in this run or an earlier one. */
	public ICity getLastLocatedCity() {
		return mLastLocatedCity;
	}

	/** Where the user is: the located city, else the last located one; null if never located. */
	public ICity getCurrentDefaultCity() {
		return mLocatedCity != null ? mLocatedCity : mLastLocatedCity;
	}

	public ICity getCity(String name) {
		return CityFactory.getInstance(mContext).getCityByName(name);
	}

	/** A plain City copy (a picker row may be a subclass), found by name when it is no City. */
	private City toCity(ICity city) {
		if (city == null) {
			return null;
		}
		if (city instanceof City) {
			return new City((City) city);
		}
		return (City) getCity(city.getCity());
	}

	private void save(String key, City city) {
		try {
			JSONObject json = new JSONObject();
			json.put("id", city.getId());
			json.put("name", city.getName());
			json.put("secondary_name", city.getSecondaryName());
			json.put("latitude", city.getLatitude());
			json.put("longitude", city.getLongitude());
			PrefsUtil.putStringPref(mContext, key, json.toString());
		} catch (JSONException e) {
			Log.w(TAG, "city not saved", e);
		}
	}

	private City load(String key) {
		String stored = PrefsUtil.getStringPref(mContext, key);
		if (stored == null || stored.length() == 0) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(stored);
			return new City(json.getInt("id"), json.getString("name"),
					json.optString("secondary_name", null), json.getDouble("latitude"),
					json.getDouble("longitude"));
		} catch (JSONException e) {
			Log.w(TAG, "stored city unreadable", e);
			return null;
		}
	}
}

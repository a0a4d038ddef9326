/*
 * Decides which city the app treats as current, on top of the common-library city holder, and is
 * shared through a lazily created instance. A boolean policy kept in preferences chooses whether
 * the located city wins over the user's selected city. getCurrentCity applies that policy, and the
 * id and centre-point getters build on its result. The class also finds the nearest known city for
 * given coordinates, and it keeps an in-memory list of City models that setCities fills and
 * getCity searches.
 */
package cn.briletia.tickets.global;

import android.content.Context;

import cn.briletia.common.location.CityFactory;
import cn.briletia.common.location.ICity;
import cn.briletia.tickets.location.LocationListener;
import cn.briletia.tickets.model.json.City;
import cn.briletia.tickets.util.PrefsUtil;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class CityHolder {

    public static final String KEY_CURRENT_CITY_POLICY = "key_current_city_policy";

    private Context mContext;

    private cn.briletia.common.location.CityHolder mCityHolder;

    private static CityHolder mIns;

    /**
     * Mirrors the KEY_CURRENT_CITY_POLICY preference, which defaults to true. The constructor
     * loads it, updateCityPolicy writes both the field and the preference, and IsCurrentLocateCity
     * reloads it.
     */
    private boolean mUseLocatedCity = true;

    private List<City> mCities;

    private CityHolder(Context context) {
        // The application context is kept, so the long-lived instance does not hold on to the
        // caller's activity.
        mContext = context.getApplicationContext();
        mCityHolder = cn.briletia.common.location.CityHolder.getInstance(mContext);
        mUseLocatedCity = PrefsUtil.getBooleanPref(mContext, KEY_CURRENT_CITY_POLICY, true);
    }

    /**
     * The instance is created on the first call. Later calls ignore their context argument.
     */
    public static CityHolder getIns(Context context){
        if (mIns == null) {
            mIns = new CityHolder(context);
        }
        return mIns;
    }

    /**
     * Fetches the core holder again if the field is null.
     */
    public cn.briletia.common.location.CityHolder getCoreHolder() {
        if (mCityHolder == null) {
            mCityHolder = cn.briletia.common.location.CityHolder.getInstance(mContext);
        }
        return mCityHolder;
    }

    public void setMSelectedCity(ICity city) {
        if (city == null || getCoreHolder() == null) return ;
        mCityHolder.setMSelectedCity(city);
    }

    public ICity getMSelectedCity() {
        if (getCoreHolder() == null ) return null;
        return mCityHolder.getMSelectedCity(false, true);
    }

    public ICity getMLocatedCity() {
        if (getCoreHolder() == null ) return null;
        return mCityHolder.getMLocatedCity();
    }

    public ICity getLastLocatedCity() {
        if (getCoreHolder() == null ) return null;
        return mCityHolder.getLastLocatedCity();
    }

    /**
     * With the policy on, the order is located city, then last located city, then selected city,
     * then default city. With the policy off, the two located steps are skipped. For example,
     * policy on with no located city but a last located one returns the last located city.
     */
    public ICity getCurrentCity() {
        ICity city;
        if (mUseLocatedCity) {
            city = getCoreHolder().getMLocatedCity();
            if (city != null) {
                return city;
            }
            city = getCoreHolder().getLastLocatedCity();
            if (city != null) {
                return city;
            }
        }

        city = getCoreHolder().getMSelectedCity();
        if (city == null) {
            city = getCoreHolder().getCurrentDefaultCity();
        }

        return city;
    }

    public int getCurrentCityId() {
        ICity city = getCurrentCity();
        // Falls back to id 1 when no city resolves.
        return city == null ? 1 : city.getId();
    }

    /**
     * Looks the current city up again in the core holder by its getCity() value. A centre is only
     * produced when that lookup returns a common-library City. Otherwise the result is null.
     */
    public LatLng getCurrentCityCenterPoint() {
        LatLng center = null;
        ICity city = getCurrentCity();
        if (city != null) {
            ICity iCity = getCoreHolder().getCity(city.getCity());
            if (iCity instanceof cn.briletia.common.location.City) {
                cn.briletia.common.location.City commonCity = (cn.briletia.common.location.City) iCity;
                center = new LatLng(commonCity.getLatitude(), commonCity.getLongitude());
            }
        }
        return center;

    }

    public void updateCityPolicy(boolean useLocatedCity) {
        mUseLocatedCity = useLocatedCity;
        PrefsUtil.putBooleanPref(mContext, KEY_CURRENT_CITY_POLICY, mUseLocatedCity);
    }

    /**
     * Re-reads the preference, overwriting the cached flag, so a value written elsewhere is picked
     * up.
     */
    public boolean IsCurrentLocateCity() {
        mUseLocatedCity = PrefsUtil.getBooleanPref(mContext, KEY_CURRENT_CITY_POLICY, true);
        return mUseLocatedCity;
    }

    /**
     * The known city containing the point: the one whose centre is nearest, within
     * LocationListener.CITY_RADIUS. Null when no known city is that close.
     */
    public ICity findCity(double lat, double lng) {
        ICity found = null;
        // The search starts at the radius, so a city farther away never matches. Distances from
        // distanceBetween are in metres. For example, cities at 3000 m and then 1200 m, both
        // within the radius, leave the 1200 m city. Because the test uses <=, a later city at an
        // equal distance replaces an earlier one.
        float nearest = LocationListener.CITY_RADIUS;
        float[] distance = new float[1];
        for (cn.briletia.common.location.City city : CityFactory.getInstance(mContext).getAllCities()) {
            android.location.Location.distanceBetween(lat, lng, city.getLatitude(), city.getLongitude(), distance);
            if (distance[0] <= nearest) {
                nearest = distance[0];
                found = city;
            }
        }
        return found;
    }

    /**
     * Whether the selected city is the one the device is located in.
     */
    public boolean isLocatedCitySelected() {
        ICity located = getMLocatedCity();
        ICity selected = getMSelectedCity();
        // Returns false if either city is unknown. Cities are compared by id only.
        return located != null && selected != null && located.getId() == selected.getId();
    }

    /**
     * Appends rather than replaces, so calling it twice with the same list stores duplicates. A
     * null or empty list is ignored.
     */
    public void setCities(List<City> cities) {
        if (cities != null && !cities.isEmpty()) {
            getCities().addAll(cities);
        }
    }

    public List<City> getCities() {
        if (mCities == null) {
            mCities = new ArrayList<>();
        }

        return mCities;
    }

    /**
     * Linear search that returns the first match by id. It returns null if setCities or getCities
     * never created the list, or if no city has that id.
     */
    public City getCity(int id) {
        if (mCities != null) {
            for (City city : mCities) {
                if (city.getId() == id) return city;
            }
        }
        return null;
    }

}

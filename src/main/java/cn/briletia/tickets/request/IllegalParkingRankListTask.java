/*
 * Fetches the illegal-parking rank list with caching on, keeping a separate cache entry for each
 * current city so one city's list is not served for another.
 */
package cn.briletia.tickets.request;

import android.content.Context;

import cn.briletia.common.network.NetworkRequest;
import cn.briletia.tickets.global.CityHolder;
import cn.briletia.tickets.model.json.IllegalParkingRankList;

public class IllegalParkingRankListTask extends JsonRequestTask {
    private Context appContext;

    public IllegalParkingRankListTask(Context context, NetworkRequest request) {
        super(context, request);
        // The application context is kept for reaching CityHolder when the cache key is built.
        appContext = context.getApplicationContext();
        setCachePolicy(true, false);
    }

    @Override
    protected String getCacheKey() {
        int cityId = CityHolder.getIns(appContext).getCurrentCityId();
        // Example: base key K and city 12 give the key K_12.
        return super.getCacheKey() + "_" + cityId;
    }

    @Override
    protected Class getResultClass() {
        return IllegalParkingRankList.class;
    }

}

/*
 * Fetches the IllegalParkingRankList with caching on, keeping a separate cache entry for each
 * city.
 */
package cn.briletia.tickets.task;

import android.content.Context;

import cn.briletia.common.json.JSONBean;
import cn.briletia.common.net.BaseHttpsManager;
import cn.briletia.tickets.global.CityHolder;
import cn.briletia.tickets.model.json.IllegalParkingRankList;

public class QueryIllegalParkingRankTask extends AuthorizeTask<IllegalParkingRankList> {
    private Context mContext;

	public QueryIllegalParkingRankTask(Context context, BaseHttpsManager.ApiRequestParam params) {
		super(context, params);
        mContext = context.getApplicationContext();
        setCacheMode(true, false);
	}

	@Override
	protected Class<? extends JSONBean> getGenericClass() {
		return IllegalParkingRankList.class;
	}

    @Override
    protected String getCacheTimeKey() {
        // The city id is read when the key is built, so city 12 gets the URL-with-params key plus
        // "_12", and switching cities never returns another city's list.
        int cityId = CityHolder.getIns(mContext).getCurrentCityId();
        return super.getCacheTimeKey() + "_" + cityId;
    }
}

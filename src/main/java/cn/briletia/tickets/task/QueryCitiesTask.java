/*
 * Loads the CityList with caching on, so a copy under one day old is returned without any network
 * request.
 */
package cn.briletia.tickets.task;

import android.content.Context;

import cn.briletia.common.json.JSONBean;
import cn.briletia.common.net.BaseHttpsManager;
import cn.briletia.tickets.model.json.CityList;

public class QueryCitiesTask extends AuthorizeTask<CityList> {
	public QueryCitiesTask(Context context, BaseHttpsManager.ApiRequestParam params) {
		super(context, params);
		setCacheMode(true, false);
	}

	@Override
	protected Class<? extends JSONBean> getGenericClass() {
		return CityList.class;
	}
}

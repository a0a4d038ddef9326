/*
 * Fetches IllegalParkingInfo with caching left off. Each run sends the request and gives -1, not a
 * cached copy, when it fails.
 */
package cn.briletia.tickets.task;

import android.content.Context;

import cn.briletia.common.json.JSONBean;
import cn.briletia.common.net.BaseHttpsManager;
import cn.briletia.tickets.model.json.IllegalParkingInfo;

public class QueryIllegalParkingInfoTask extends AuthorizeTask<IllegalParkingInfo> {

	public QueryIllegalParkingInfoTask(Context context, BaseHttpsManager.ApiRequestParam params) {
		super(context, params);
	}

	@Override
	protected Class<? extends JSONBean> getGenericClass() {
		return IllegalParkingInfo.class;
	}
}

/*
 * Fetches the Initialization bean with caching on but the one-day pre-check skipped. Each run
 * sends the request and falls back to a copy up to three days old.
 */
package cn.briletia.tickets.task;

import android.content.Context;

import cn.briletia.common.json.JSONBean;
import cn.briletia.common.net.BaseHttpsManager;
import cn.briletia.tickets.model.json.Initialization;

public class InitializationTask extends AuthorizeTask<Initialization> {
	public InitializationTask(Context context, BaseHttpsManager.ApiRequestParam params) {
		super(context, params);
		this.setCacheMode(true, true);
	}

	@Override
	protected Class<? extends JSONBean> getGenericClass() {
		return Initialization.class;
	}
}

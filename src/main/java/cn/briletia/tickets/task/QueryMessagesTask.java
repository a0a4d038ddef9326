/*
 * Fetches a MessageList with caching off; getGenericClass narrows its return type to
 * Class<MessageList>.
 */
package cn.briletia.tickets.task;

import android.content.Context;

import cn.briletia.common.net.BaseHttpsManager;
import cn.briletia.tickets.model.json.MessageList;

public class QueryMessagesTask extends AuthorizeTask<MessageList> {
	public QueryMessagesTask(Context context, BaseHttpsManager.ApiRequestParam params) {
		super(context, params);
	}

	@Override
	protected Class<MessageList> getGenericClass() {
		return MessageList.class;
	}

}

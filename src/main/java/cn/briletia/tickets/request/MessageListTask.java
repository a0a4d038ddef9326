/*
 * Requests the message list into a MessageList bean; the default policy means cached replies are
 * neither read nor saved.
 */
package cn.briletia.tickets.request;

import android.content.Context;

import cn.briletia.common.network.NetworkRequest;
import cn.briletia.tickets.model.json.MessageList;

public class MessageListTask extends JsonRequestTask {

	public MessageListTask(Context context, NetworkRequest request) {
		super(context, request);
	}

	@Override
	protected Class getResultClass() {
		return MessageList.class;
	}

}

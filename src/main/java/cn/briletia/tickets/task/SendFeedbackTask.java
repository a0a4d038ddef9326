/*
 * Submits feedback with caching off and parses a 200 reply into a Feedback bean.
 */
package cn.briletia.tickets.task;

import android.content.Context;

import cn.briletia.common.net.BaseHttpsManager;
import cn.briletia.tickets.model.json.Feedback;

public class SendFeedbackTask extends AuthorizeTask<Feedback> {
	public SendFeedbackTask(Context context, BaseHttpsManager.ApiRequestParam params) {
		super(context, params);
	}

	@Override
	protected Class<Feedback> getGenericClass() {
		return Feedback.class;
	}
}

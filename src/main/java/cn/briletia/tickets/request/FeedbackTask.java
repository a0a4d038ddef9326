/*
 * Sends a feedback request and parses the reply as a Feedback bean; caching stays off, so no reply
 * is read from or saved to the cache.
 */
package cn.briletia.tickets.request;

import android.content.Context;

import cn.briletia.common.network.NetworkRequest;
import cn.briletia.tickets.model.json.Feedback;

public class FeedbackTask extends JsonRequestTask {

    public FeedbackTask(Context context, NetworkRequest request) {
        super(context, request);
    }

    @Override
    protected Class getResultClass() {
        return Feedback.class;
    }

}

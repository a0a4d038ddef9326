/*
 * Uploads GPS points and parses the reply into UploadGpsPointsResp.
 */
package cn.briletia.tickets.request;

import android.content.Context;

import cn.briletia.common.network.NetworkRequest;
import cn.briletia.tickets.model.json.UploadGpsPointsResp;

import java.util.concurrent.Executor;

public class UploadGpsPointsTask extends JsonRequestTask {

	public UploadGpsPointsTask(Context context, NetworkRequest request) {
		super(context, request);
        // Caching off: every result comes from the server and nothing is stored.
        setCachePolicy(false, true);
	}

	@Override
	protected Executor getExecutor() {
		return TaskExecutors.getExecutor();
	}

	@Override
	protected Class getResultClass() {
		return UploadGpsPointsResp.class;
	}
}

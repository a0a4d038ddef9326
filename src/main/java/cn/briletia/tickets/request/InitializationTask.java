/*
 * Requests initialization data parsed into Initialization. Caching is on but network is forced:
 * the fresh cache is skipped, while the reply is stored and older copies cover failures.
 */
package cn.briletia.tickets.request;

import android.content.Context;

import cn.briletia.common.network.NetworkRequest;
import cn.briletia.tickets.model.json.Initialization;

public class InitializationTask extends JsonRequestTask {
    public InitializationTask(Context context, NetworkRequest request) {
        super(context, request);
        setCachePolicy(true, true);
    }


    @Override
    protected Class getResultClass() {
        return Initialization.class;
    }

}

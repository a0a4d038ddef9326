/*
 * Requests the city list, parsed into a CityList bean by the shared JSON request flow.
 */
package cn.briletia.tickets.request;

import android.content.Context;

import cn.briletia.common.network.NetworkRequest;
import cn.briletia.tickets.model.json.CityList;

public class CityListTask extends JsonRequestTask {

    public CityListTask(Context context, NetworkRequest request) {
        super(context, request);

        // A cached reply under one day old is returned without contacting the server.
        setCachePolicy(true, false);
    }


    @Override
    protected Class getResultClass() {
        return CityList.class;
    }

}

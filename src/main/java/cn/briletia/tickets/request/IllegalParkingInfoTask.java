/*
 * Requests illegal-parking information and parses it into IllegalParkingInfo; the default policy
 * leaves caching off, so no cached reply is used or stored.
 */
package cn.briletia.tickets.request;

import android.content.Context;

import cn.briletia.common.network.NetworkRequest;
import cn.briletia.tickets.model.json.IllegalParkingInfo;

/**
 * 违停信息请求任务
 */
public class IllegalParkingInfoTask extends JsonRequestTask {

    public IllegalParkingInfoTask(Context context, NetworkRequest request) {
        super(context, request);
    }


    @Override
    protected Class getResultClass() {
        return IllegalParkingInfo.class;
    }

}

package cn.briletia.tickets.activity;

import android.view.View;

import cn.briletia.common.task.RequestResult;
import cn.briletia.common.task.ResultCallback;
import cn.briletia.tickets.model.json.IllegalParkingInfo;
import cn.briletia.tickets.util.MapUtils;

class NearbyParkingCallback implements ResultCallback {
    final MainActivity activity;

    NearbyParkingCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(RequestResult result, Object obj) {
        activity.hideLoading();
        if (activity.tabMode == TabMode.MODE_NEARBY) {
            activity.clearMap();
            activity.errorView.setVisibility(View.INVISIBLE);
            activity.parkingInfo = (IllegalParkingInfo) activity.nearbyTask.getResult();
            if (activity.parkingInfo == null) {
                activity.showErrorMode(ErrorMode.MODE_NET_ERROR);
            } else if ((activity.parkingInfo.getIllegal_parking_addresses() == null
                    && activity.parkingInfo.getRoads() == null)
                    || (activity.parkingInfo.getIllegal_parking_addresses().length == 0
                    && activity.parkingInfo.getRoads().length == 0)) {
                activity.showErrorMode(ErrorMode.MODE_NO_RECORD);
            } else {
                activity.hasError = false;
                activity.showResultPanel(true);
                activity.mapView.showOverlays();
                MapUtils.drawRoads(activity.mapView.getMap(),
                        activity.parkingInfo.getRoads(), activity.roadOverlays);
            }
        }
    }

    @Override
    public void onFailure(RequestResult result, Object obj) {
        activity.hideLoading();
        activity.showErrorMode(ErrorMode.MODE_NET_ERROR);
    }
}

/*
 * Handles the nearby illegal-parking request for MainActivity. On success it reads the payload
 * from the activity's nearbyQueryTask rather than from the callback arguments. On the nearby tab
 * it clears overlays and selection, then picks one of three outcomes: network error, no records,
 * or redrawing the map with roads. Failure always hides loading and shows the network error,
 * whatever tab is current.
 */
package cn.briletia.tickets.activity;

import android.view.View;

import cn.briletia.common.task.RequestTask;
import cn.briletia.common.task.ResultCallback;
import cn.briletia.tickets.model.json.IllegalParkingInfo;
import cn.briletia.tickets.util.MapUtils;

class NearbyParkingCallback implements ResultCallback {
    final MainActivity activity;

    NearbyParkingCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(RequestTask result, Object obj) {
        activity.hideLoading();
        // A response that arrives after a tab switch only hides the loading indicator.
        if (activity.mode == TabMode.MODE_NEARBY) {
            activity.mapView.clearOverlays();
            activity.clearSelection();
            activity.errorLayout.setVisibility(View.INVISIBLE);
            activity.parkingInfo = (IllegalParkingInfo) activity.nearbyQueryTask.getResult();
            if (activity.parkingInfo == null) {
                MainActivity.showErrorState(activity, ErrorMode.MODE_NET_ERROR);
            } else if ((activity.parkingInfo.getIllegal_parking_addresses() == null
                    || activity.parkingInfo.getIllegal_parking_addresses().length == 0)
                    && (activity.parkingInfo.getRoads() == null
                    || activity.parkingInfo.getRoads().length == 0)) {
                // This branch is reached only when both arrays are null or empty. A result with
                // roads but no addresses, or the reverse, takes the drawing branch below.
                MainActivity.showErrorState(activity, ErrorMode.MODE_NO_RECORD);
            } else {
                activity.errorShown = false;
                activity.setTitleBarVisible(true);
                activity.mapView.refreshMapData(false);
                MapUtils.drawRoads(activity.mapView.getMap(),
                        activity.parkingInfo.getRoads(), activity.roadStyles);
            }
        }
    }

    @Override
    public void onFailure(RequestTask result, Object obj) {
        activity.hideLoading();
        MainActivity.showErrorState(activity, ErrorMode.MODE_NET_ERROR);
    }
}

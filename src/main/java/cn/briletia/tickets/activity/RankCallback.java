/*
 * Handles the rank-list request for MainActivity. On success, and only while the rank tab is
 * current, it stores the task's list in rankAddresses and refreshes the map. It reloads when
 * needsReload is set, a flag that ResetRankFlagTask clears. Failure shows the network error on any
 * tab.
 */
package cn.briletia.tickets.activity;

import android.view.View;

import java.util.List;

import cn.briletia.common.task.RequestTask;
import cn.briletia.common.task.ResultCallback;
import cn.briletia.tickets.request.IllegalParkingRankListTask;

class RankCallback implements ResultCallback {
    final IllegalParkingRankListTask task;
    final MainActivity activity;

    RankCallback(MainActivity activity, IllegalParkingRankListTask task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void onSuccess(RequestTask result, Object obj) {
        activity.hideLoading();
        if (activity.mode == TabMode.MODE_RANK) {
            activity.errorShown = false;
            activity.setTitleBarVisible(true);
            // The result is a raw List cast taken from the task field, and its elements are not
            // checked here.
            activity.rankAddresses = (List) task.getResult();
            activity.mapView.refreshMapData(activity.needsReload);
            activity.errorLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onFailure(RequestTask result, Object obj) {
        activity.hideLoading();
        MainActivity.showErrorState(activity, ErrorMode.MODE_NET_ERROR);
    }
}

/*
 * Handles the city-list request for MainActivity. On success it stores the task's list in
 * CityHolder, then refreshes the city and hides loading. On failure it shows the network error,
 * then hides loading.
 */
package cn.briletia.tickets.activity;

import java.util.List;

import cn.briletia.common.task.RequestTask;
import cn.briletia.common.task.ResultCallback;
import cn.briletia.tickets.global.CityHolder;
import cn.briletia.tickets.request.CityListTask;

class RoadsLoadCallback implements ResultCallback {
    final CityListTask task;
    final MainActivity activity;

    RoadsLoadCallback(MainActivity activity, CityListTask task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(RequestTask result, Object obj) {
        // setCities must come before refreshCity so the new list is already in CityHolder when the
        // activity refreshes.
        CityHolder.getIns(activity.context).setCities((List) task.getResult());
        activity.refreshCity();
        activity.hideLoading();
    }

    @Override
    public void onFailure(RequestTask result, Object obj) {
        MainActivity.showErrorState(activity, ErrorMode.MODE_NET_ERROR);
        activity.hideLoading();
    }
}

package cn.briletia.tickets.activity;

import android.view.View;

import java.util.List;

import cn.briletia.common.task.RequestTask;
import cn.briletia.common.task.ResultCallback;
import cn.briletia.tickets.request.IllegalParkingRankListTask;

class RankCallback implements ResultCallback {
    final IllegalParkingRankListTask result;
    final MainActivity activity;

    RankCallback(MainActivity activity, IllegalParkingRankListTask result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void onSuccess(RequestTask result1, Object obj) {
        activity.hideLoading();
        if (activity.mode == TabMode.MODE_RANK) {
            activity.errorShown = false;
            activity.setTitleBarVisible(true);
            activity.rankAddresses = (List) result.getResult();
            activity.mapView.refreshMapData(activity.needsReload);
            activity.errorLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onFailure(RequestTask result1, Object obj) {
        activity.hideLoading();
        MainActivity.showErrorState(activity, ErrorMode.MODE_NET_ERROR);
    }
}

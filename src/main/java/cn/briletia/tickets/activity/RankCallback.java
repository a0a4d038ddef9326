package cn.briletia.tickets.activity;

import android.view.View;

import java.util.List;

import cn.briletia.common.task.RequestResult;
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
    public void onSuccess(RequestResult result1, Object obj) {
        activity.hideLoading();
        if (activity.tabMode == TabMode.MODE_RANK) {
            activity.hasError = false;
            activity.showResultPanel(true);
            activity.rankList = (List) result.getResult();
            if (activity.keepRankCamera) {
                activity.mapView.showOverlaysKeepingCamera();
            } else {
                activity.mapView.showOverlays();
            }
            activity.errorView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onFailure(RequestResult result1, Object obj) {
        activity.hideLoading();
        activity.showErrorMode(ErrorMode.MODE_NET_ERROR);
    }
}

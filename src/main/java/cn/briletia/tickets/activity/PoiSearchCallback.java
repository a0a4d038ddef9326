package cn.briletia.tickets.activity;

import android.view.View;

import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

class PoiSearchCallback implements PoiSearch.OnPoiSearchListener {
    final MainActivity activity;

    PoiSearchCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        activity.hideLoading();
        if (i == 0 && poiResult != null) {
            if (poiResult.getQuery() != null && poiResult.getQuery().equals(activity.poiQuery)) {
                activity.poiItems = poiResult.getPois();
                if (activity.poiItems != null && !activity.poiItems.isEmpty()) {
                    activity.hasError = false;
                    activity.showResultPanel(true);
                    activity.errorView.setVisibility(View.INVISIBLE);
                    activity.mapView.showOverlays();
                } else {
                    activity.showErrorMode(ErrorMode.MODE_NO_PARK);
                }
            }
        } else {
            activity.showErrorMode(ErrorMode.MODE_NET_ERROR);
        }
    }
}

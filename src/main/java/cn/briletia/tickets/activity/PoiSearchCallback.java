/*
 * Receives AMap POI search results for MainActivity's parking search. A result is used only if the
 * code is 0 and its query equals the activity's current poiQuery. Answers to an older query are
 * dropped, and the screen changes only by hiding loading. A null result or any other code shows
 * the network error.
 */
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
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int code) {
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int code) {
        activity.hideLoading();
        if (code == 0 && poiResult != null) {
            if (poiResult.getQuery() != null && poiResult.getQuery().equals(activity.poiQuery)) {
                activity.parkPois = poiResult.getPois();
                // parkPois is overwritten before this check, so an empty or null list stays stored
                // while the no-park state shows.
                if (activity.parkPois != null && !activity.parkPois.isEmpty()) {
                    activity.errorShown = false;
                    activity.setTitleBarVisible(true);
                    activity.errorLayout.setVisibility(View.INVISIBLE);
                    activity.mapView.refreshMapData(false);
                } else {
                    MainActivity.showErrorState(activity, ErrorMode.MODE_NO_PARK);
                }
            }
        } else {
            MainActivity.showErrorState(activity, ErrorMode.MODE_NET_ERROR);
        }
    }
}

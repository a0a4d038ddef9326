/*
 * Builds the custom info window for a marker on the AMap map. It looks up the marker's model in
 * the AMapView by marker id and fills a title and a snippet text view from that model's options. A
 * marker with no registered model gets null instead of a view. getInfoContents returns null in
 * every case.
 */
package cn.briletia.tickets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.briletia.common.map.AMapView;
import cn.briletia.common.map.MapModels;
import cn.briletia.tickets.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

/**
 * 高德地图InfoWindow显示逻辑
 */
public class AMapInfoWindowAdapter implements AMap.InfoWindowAdapter {
    private Context mContext;
    private AMapView mMapView;

    public AMapInfoWindowAdapter(Context ctx, AMapView mapView) {
        mContext = ctx;
        mMapView = mapView;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View v = null;
        // The lookup is keyed by the marker id, so only markers whose models were registered in
        // mMapView under that id get a view.
        MapModels.MarkerModel mModel = mMapView.getMarkerModel(marker.getId());
        if (mModel != null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is inflated without a parent, since the map, not a view group, takes the
            // returned view.
            v = inflater.inflate(R.layout.view_map_infowindow_popup, null);
            ((TextView) v.findViewById(R.id.title)).setText(mModel.mOps.getTitle());
            ((TextView) v.findViewById(R.id.snippet)).setText(mModel.mOps.getSnippet());
        }
        return v;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

}

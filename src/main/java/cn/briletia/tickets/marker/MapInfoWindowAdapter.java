/*
 * Builds custom map info windows: the marker's id is looked up in the AMapView's marker models,
 * and for a match a popup layout is inflated and filled with the model's title and snippet.
 */
package cn.briletia.tickets.marker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.briletia.common.map.MapModels.MarkerModel;
import cn.briletia.common.map.AMapView;
import cn.briletia.tickets.R;

import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.model.Marker;

public class MapInfoWindowAdapter implements InfoWindowAdapter {

    private Context context;
    private AMapView mapView;

    public MapInfoWindowAdapter(Context context, AMapView mapView) {
        this.context = context;
        this.mapView = mapView;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        MarkerModel item = mapView.getMarkerModel(marker.getId());
        // Markers without a model get null, so no custom window is built for them.
        if (item == null)
            return null;

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so each call yields a new detached view.
        View view = inflater.inflate(R.layout.view_map_infowindow_popup, null);
        ((TextView) view.findViewById(R.id.title)).setText(item.mOps.getTitle());
        ((TextView) view.findViewById(R.id.snippet)).setText(item.mOps.getSnippet());
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

}

package cn.briletia.tickets.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.amap.api.maps.AMap;

import cn.briletia.tickets.R;
import cn.briletia.tickets.util.screenshot.ScreenshotConfig;
import cn.briletia.tickets.util.screenshot.ShotOverlay;

class MapScreenShotCallback implements AMap.OnMapScreenShotListener {
    final ScreenshotConfig config;
    final Activity activity;

    MapScreenShotCallback(Activity activity, ScreenshotConfig config) {
        this.activity = activity;
        this.config = config;
    }

    /**
     * A null bitmap leaves the overlay unset. Otherwise the overlay is placed at the screen's map
     * view's left and top in its parent's coordinates.
     */
    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        if (bitmap != null) {
            View mapView = activity.findViewById(R.id.mapview);
            config.setOverlay(new ShotOverlay(null, bitmap,
                    mapView.getLeft(), mapView.getTop()));
        }
    }
}

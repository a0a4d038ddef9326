package cn.briletia.tickets.activity;

import android.graphics.Bitmap;

import com.amap.api.maps.AMap;

import cn.briletia.tickets.util.screenshot.ScreenshotConfig;
import cn.briletia.tickets.util.screenshot.ShotOverlay;

class MapScreenShotCallback implements AMap.OnMapScreenShotListener {
    final ScreenshotConfig screenShotHandler;
    final MainActivity activity;

    MapScreenShotCallback(MainActivity activity, ScreenshotConfig screenShotHandler) {
        this.activity = activity;
        this.screenShotHandler = screenShotHandler;
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        if (bitmap != null) {
            screenShotHandler.setOverlay(new ShotOverlay(null, bitmap,
                    activity.mapView.getLeft(), activity.mapView.getTop()));
        }
    }
}

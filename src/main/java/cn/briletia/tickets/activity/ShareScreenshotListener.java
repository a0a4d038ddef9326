/*
 * Takes the map screenshot and sets it as the overlay of the screenshot config, placed at the map
 * view's left and top offsets within its parent.
 */
package cn.briletia.tickets.activity;

import android.graphics.Bitmap;

import cn.briletia.tickets.util.screenshot.ScreenshotConfig;
import cn.briletia.tickets.util.screenshot.ShotOverlay;

import com.amap.api.maps.AMap;

class ShareScreenshotListener implements AMap.OnMapScreenShotListener{
	final ShareDialogActivity activity;
	final ScreenshotConfig screenshot;
	
	ShareScreenshotListener(ShareDialogActivity activity, ScreenshotConfig screenshot){
		this.activity = activity;
		this.screenshot = screenshot;
	}

	@Override
	public void onMapScreenShot(Bitmap bitmap) {
		// A null bitmap leaves the config unchanged.
		if (bitmap != null)
			screenshot.setOverlay(new ShotOverlay(null, bitmap, activity.mapView
					.getLeft(), activity.mapView.getTop()));
	}
}

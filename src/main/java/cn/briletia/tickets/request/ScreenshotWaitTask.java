/*
 * Single-screenshot task that polls once a second, for at most ten seconds, for the config's
 * overlay to be set before capturing; it still captures if the overlay never arrives.
 */
package cn.briletia.tickets.request;

import android.content.Context;

import cn.briletia.tickets.util.screenshot.ScreenshotConfig;

public class ScreenshotWaitTask extends ScreenshotTask {

	public ScreenshotWaitTask(Context context, ScreenshotConfig screenshot) {
		super(context, screenshot);
	}
	
	@Override
	protected Object runTask(Void... params) {
		if (screenshots == null || screenshots.length == 0)
			return -1;
		ScreenshotConfig screen = screenshots[0];
		if (screen == null)
			return -1;
		int count = 0;
		while (count < 10 && screen.overlay == null){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// Interruption abandons the capture with -1.
				return -1;
			}
			count++;
		}
		
		if (screen.overlay == null){
		}
		return saveScreenshots();
	}

}

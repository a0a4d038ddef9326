/*
 * A screenshot task for one SnapParams that polls once a second, up to ten times, for
 * mOverrideSnapItem to be set before saving.
 */
package cn.briletia.tickets.task;

import android.content.Context;

import cn.briletia.tickets.util.screenshot.SnapParams;

public class MapScreenShotTask extends ScreenShotTask {

    public MapScreenShotTask(Context context, SnapParams snapParam) {
        super(context, snapParam);
    }

    @Override
    protected Object doInBackground(Void... args) {
        if(mSnapParams == null || mSnapParams.length == 0) {
            return -1;
        }
        SnapParams param = mSnapParams[0];
        if (param == null) {
            return -1;
        }

        // must wait for the getter back
        for (int i = 0; i < 10; ++i) {
            if (param.mOverrideSnapItem != null) {
                break;
            }
            try {
                Thread.sleep(1000);

            } catch (InterruptedException e) {
                return -1;
            }
        }

        return executeScreenShot();
    }
}

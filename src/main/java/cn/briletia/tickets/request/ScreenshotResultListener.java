/*
 * Turns a finished ScreenshotTask into one outcome: onSuccess with the screenshot configs when
 * every capture was saved and its file exists, otherwise onResult with a ScreenshotResult.
 * getErrorMessage maps an outcome to user-facing text. Callbacks from other task types are
 * ignored.
 */
package cn.briletia.tickets.request;

import android.os.Environment;

import cn.briletia.common.task.RequestTask;
import cn.briletia.common.task.ResultCallback;
import cn.briletia.tickets.util.screenshot.ScreenshotConfig;

import java.io.File;

public abstract class ScreenshotResultListener implements ResultCallback {

    public abstract void onSuccess(ScreenshotConfig[] files);
    public abstract void onResult(ScreenshotResult result);
    
    public String getErrorMessage(ScreenshotResult result){
        // SUCCESS and NONE_VIEW have no message and give null, as does a null outcome.
        if (result == null)
            return null;
        String errMsg = null;
        switch (result) {
        case FAILED:
            errMsg = "截图失败";
            break;
        case NONE_SD:
            errMsg = "手机未安装SD卡，截图失败";
            break;
        default:
            break;
        }
        return errMsg;
    }

    @Override
    public void onSuccess(RequestTask request, Object result) {
        if (request instanceof ScreenshotTask) {
            ScreenshotTask task = (ScreenshotTask) request;
            ScreenshotConfig[] screenshots = task.getScreenshots();
            boolean[] saved = task.getSavedFlags();
            // No targets or no flags means nothing could be captured, reported as NONE_VIEW.
            if (saved == null || saved.length <= 0 || screenshots == null || screenshots.length <= 0){
                onResult(ScreenshotResult.NONE_VIEW);
                return;
            }

            // Only indexes present in both arrays are checked; ScreenshotTask sizes them equally.
            int count = Math.min(saved.length, screenshots.length);

            for (int i = 0; i < count; ++i) {
                ScreenshotConfig screenshot = screenshots[i];
                // title is read as the saved image's file path, so a null title counts as a failed
                // capture.
                if (!saved[i] || screenshot == null || screenshot.title == null){
                    onResult(ScreenshotResult.FAILED);
                    return;
                }
                File file = new File(screenshot.title);
                // A missing file is blamed on external storage when it is not mounted, else
                // reported as FAILED.
                if (!file.exists()) {
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        onResult(ScreenshotResult.NONE_SD);
                        return;
                    }
                    onResult(ScreenshotResult.FAILED);
                    return;
                }
            }
            // Reached only when every checked capture was saved and its file exists.
            onSuccess(screenshots);
        }

    }

    @Override
    public void onFailure(RequestTask request, Object result) {
        // onFailure never reports success: NONE_VIEW when there were no targets, FAILED otherwise.
        if (request instanceof ScreenshotTask) {
            ScreenshotTask task = (ScreenshotTask) request;
            ScreenshotConfig[] screenshots = task.getScreenshots();
            boolean[] saved = task.getSavedFlags();
            if (saved == null || saved.length <= 0 || screenshots == null || screenshots.length <= 0){
                onResult(ScreenshotResult.NONE_VIEW);
                return;
            }
            onResult(ScreenshotResult.FAILED);
        }

    }

}

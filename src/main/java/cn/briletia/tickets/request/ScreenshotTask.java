/*
 * Background task that captures one or more screenshots through ScreenshotManager, recording in
 * saved whether each capture at that index succeeded. It runs on the shared single-thread
 * executor, so these tasks run one at a time, and shows a cancelable waiting dialog.
 * saveScreenshots returns 1 when the loop finishes and -1 on no targets, a null entry or a thrown
 * error; listeners read getSavedFlags and getScreenshots afterwards.
 */
package cn.briletia.tickets.request;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import cn.briletia.common.task.RequestTask;
import cn.briletia.common.widget.ToastUtils;
import cn.briletia.tickets.util.screenshot.ScreenshotConfig;
import cn.briletia.tickets.util.screenshot.ScreenshotManager;
import cn.briletia.tickets.widget.WaitingDialog;

import java.util.concurrent.Executor;

public class ScreenshotTask extends RequestTask {
	protected ScreenshotConfig[] screenshots;
	protected Context context;
	protected boolean[] saved;

	public ScreenshotTask(Context context, ScreenshotConfig screenshot) {
        this(context, new ScreenshotConfig[]{screenshot});
	}
	
	public ScreenshotTask(Context context, ScreenshotConfig[] screenshots) {
		super(context);
		this.context = context;
		this.screenshots = screenshots;
		// saved matches screenshots in length so indexes line up; a null array gives an empty one.
		saved = new boolean[screenshots == null ? 0 : screenshots.length];
		setFailedResult(-1, "截图失败");
		setCancelable(true);
	}
	
	protected Object runTask(Void... params) {
		return saveScreenshots();
	}

    @Override
    protected Dialog createDialog() {
        return new WaitingDialog(context);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return runTask((Void[]) params);
    }

    @Override
    protected Executor getExecutor() {
        return TaskExecutors.getExecutor();
    }

    public boolean[] getSavedFlags() {
        return saved;
    }

    public ScreenshotConfig[] getScreenshots() {
        return screenshots;
    }

    protected int saveScreenshots() {
		if (screenshots == null || screenshots.length == 0)
			return -1;
		int count = screenshots == null ? 0 : screenshots.length;
		try {
			for (int i = 0; i < count; ++i) {
				// A null entry stops the run; earlier captures keep their flags.
				if (screenshots[i] == null)
				    return -1;
				// captureShot's outcome is stored, not checked, so a false flag still lets the
				// method return 1.
				saved[i] = ScreenshotManager.getInstance(context).captureShot(screenshots[i]);
			}
		} catch (OutOfMemoryError e){
			// publishProgress leads to onProgressUpdate, which shows the out-of-memory toast.
			publishProgress();
			Log.v("ScreenShotTask", "OutOfMemoryError", e);
			return -1;
		} catch (Exception e){
			Log.e("ScreenShotTask", "ScreenShot Failed", e);
			return -1;
		}

		return 1;
	}
	
	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		ToastUtils.makeText(context, "手机内存不足，无法完成截图").show();
	}
}

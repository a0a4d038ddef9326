/*
 * Saves screenshots for one or more SnapParams on the shared serial executor while a wave loading
 * dialog shows. executeScreenShot saves each param through ScreenShotUtils and records each
 * outcome in mSnapResults. It returns 1 only when every param succeeded, else -1. An
 * OutOfMemoryError publishes progress, which shows a low-memory toast. ScreenShotCallBack reads
 * params and results back from the finished task and turns them into onShotSuccess or onShotFailed
 * with a SnapError.
 */
package cn.briletia.tickets.task;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import cn.briletia.common.asynctask.HandlerMessageTask;
import cn.briletia.common.widget.MyToast;
import cn.briletia.tickets.util.screenshot.ScreenShotUtils;
import cn.briletia.tickets.util.screenshot.SnapParams;
import cn.briletia.tickets.widget.WaveLoadingDialog;

import java.io.File;
import java.util.concurrent.Executor;

public class ScreenShotTask extends HandlerMessageTask {
    private final static String TAG = "ScreenShotTask";

    protected Context mContext;
    protected SnapParams[] mSnapParams;
    /**
     * One flag per param, index-matched to mSnapParams, with length 0 when params are null; a flag
     * stays false until its param saves.
     */
    protected boolean[] mSnapResults;

    public ScreenShotTask(Context context, SnapParams snapParam) {
        this(context, new SnapParams[] {snapParam});
    }

    public ScreenShotTask(Context context, SnapParams[] snapParams) {
        super(context);
        this.mContext = context;
        this.mSnapParams = snapParams;
        this.mSnapResults = new boolean[snapParams == null ? 0 : snapParams.length];
        // Code -1 maps to the message "screenshot failed".
        this.setCodeMsg(Integer.valueOf(-1), "截图失败");
        this.setShowProgessDialog(true);
    }

    public boolean[] getSnapResults() {
        return mSnapResults;
    }

    public SnapParams[] getSnapParams() {
        return mSnapParams;
    }

    @Override
    protected Object doInBackground(Void... args) {
        return executeScreenShot();
    }

    protected int executeScreenShot() {
        int res = -1;
        if (mSnapParams == null || mSnapParams.length == 0) {
            return res;
        }
        final int count = mSnapParams == null ? 0 : mSnapParams.length;
        int successCount = 0;
        try {
            for (int i = 0; i < count; ++i) {
                SnapParams param = mSnapParams[i];
                // A null param stops the loop, so later flags stay false and the run gives -1.
                // With three params and the second null, successCount is 1 against count 3.
                if (param == null) {
                    break;
                }

                mSnapResults[i] = ScreenShotUtils.getIns(mContext).saveScreenShot(param);

                // A failed save leaves its flag false, and the loop goes on with the remaining
                // params.
                if (!mSnapResults[i]) {
                    continue;
                }
                ++successCount;
            }

            if (count == successCount) {
                res = 1;
            }
        } catch (OutOfMemoryError e) {
            // publishProgress with no values leads to onProgressUpdate on the UI thread, which
            // shows the toast; res stays -1.
            publishProgress();
            Log.v(TAG, "OutOfMemoryError", e);
        } catch (Exception e) {
            Log.e(TAG, "ScreenShot Failed", e);
        }
        return res;

    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        // The toast says memory is too low to finish the screenshot.
        MyToast.makeText(mContext, "手机内存不足，无法完成截图").show();
    }

    @Override
    protected Executor getCustomExecutor() {
        // Uses the default serial executor from CustomExecutors, so screenshots queue behind any
        // other work sent there.
        return CustomExecutors.getDefaultSerialExecutor();
    }

    @Override
    protected Dialog createLoadingDialog() {
        return new WaveLoadingDialog(mContext);
    }

    public static enum SnapError {
        FAILED,
        SUCCESS,
        NONE_SD,
        NONE_VIEW}

    /**
     * Turns a finished ScreenShotTask into one onShotSuccess or onShotFailed call, and ignores
     * other task types.
     */
    public static abstract class ScreenShotCallBack implements Callback {

        @Override
        public void onSuccess(HandlerMessageTask task, Object result) {
            if (!(task instanceof ScreenShotTask)) {
                return;
            }

            ScreenShotTask st = (ScreenShotTask) task;
            SnapParams[] params = st.getSnapParams();
            boolean[] results = st.getSnapResults();

            // With no params or results there was nothing to capture, which is reported as
            // NONE_VIEW.
            if (results == null || results.length <= 0 || params == null || params.length <= 0) {
                onShotFailed(SnapError.NONE_VIEW);
                return;
            }

            final int count = Math.min(results.length, params.length);
            for (int i = 0; i < count; ++i) {
                SnapParams param = params[i];
                // The first param that failed, is null or has no save path ends the check with
                // FAILED. onShotSuccess runs only when all params pass.
                if (!results[i] || param == null || param.mSaveFilePath == null) {
                    onShotFailed(SnapError.FAILED);
                    return;
                }

                File file = new File(param.mSaveFilePath);
                // A file missing after a save counts as FAILED if external storage is mounted, and
                // as NONE_SD if not.
                if (!file.exists()) {
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        onShotFailed(SnapError.FAILED);
                    } else {
                        onShotFailed(SnapError.NONE_SD);
                    }
                    return;
                }
            }

            onShotSuccess(params);
        }

        @Override
        public void onFail(HandlerMessageTask task, Object result) {
            if (!(task instanceof ScreenShotTask)) {
                return;
            }

            ScreenShotTask st = (ScreenShotTask) task;
            SnapParams[] params = st.getSnapParams();
            boolean[] results = st.getSnapResults();

            if (results == null || results.length <= 0 || params == null || params.length <= 0) {
                onShotFailed(SnapError.NONE_VIEW);
            } else {
                onShotFailed(SnapError.FAILED);
            }
        }

        /**
         * Returns the text to show for FAILED and NONE_SD. SUCCESS, NONE_VIEW and a null error all
         * give null. The NONE_SD text says the phone has no SD card.
         */
        public String getSnapErrorMsg(SnapError error) {
            String msg = null;
            if (error == null) {
                return msg;
            }
            switch (error) {
                case FAILED:
                    msg = "截图失败";
                    break;
                case NONE_SD:
                    msg = "手机未安装SD卡，截图失败";
                    break;
                case SUCCESS:
                case NONE_VIEW:
                    msg = null;
                    break;
            }
            return msg;
        }

        public abstract void onShotSuccess(SnapParams[] result);
        public abstract void onShotFailed(SnapError error);
    }
}

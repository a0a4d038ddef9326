package cn.briletia.common.task;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.SparseArray;

import cn.briletia.common.widget.ToastUtils;

import java.util.concurrent.Executor;

/**
 * Runs doInBackground on the executor that getExecutor gives and hands the result back on the
 * main thread: 1 is success, anything else failure. While it runs it can show the dialog that
 * createDialog makes, and on failure a toast with the message set for that result.
 */
public abstract class RequestTask extends AsyncTask<Object, Object, Object> {

    public static final int RESULT_SUCCESS = 1;

    private static final String DEFAULT_ERROR_MESSAGE = "网络不给力，请稍后再试";

    protected Context mContext;
    private ResultCallback mCallback;
    private Dialog mDialog;
    private boolean mShowDialog = true;
    private boolean mShowSuccessMessage = false;
    private boolean mShowFailureMessage = true;
    private boolean mCancelable = false;
    private final SparseArray<String> mResultMessages = new SparseArray<String>();

    public RequestTask(Context context) {
        mContext = context;
    }

    public void setCallback(ResultCallback callback) {
        mCallback = callback;
    }

    public void setShowDialog(boolean show) {
        mShowDialog = show;
    }

    /**
     * The waiting dialog under its other name.
     */
    public void setShowProgress(boolean show) {
        setShowDialog(show);
    }

    public void setShowMessages(boolean showSuccess, boolean showFailure) {
        mShowSuccessMessage = showSuccess;
        mShowFailureMessage = showFailure;
    }

    /**
     * The message toasted when the task ends with this result (shown as setShowMessages allows).
     */
    public void setFailedResult(int result, String message) {
        mResultMessages.put(result, message);
    }

    public String getErrorMessage(int result) {
        String message = mResultMessages.get(result);
        return message == null ? DEFAULT_ERROR_MESSAGE : message;
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    /**
     * Runs the task on getExecutor(); the no-argument form callers use.
     */
    public RequestTask execute() {
        executeOnExecutor(getExecutor(), new Void[0]);
        return this;
    }

    protected Executor getExecutor() {
        return AsyncTask.THREAD_POOL_EXECUTOR;
    }

    /**
     * The dialog shown while the task runs; only an activity can show one.
     */
    protected Dialog createDialog() {
        if (!(mContext instanceof Activity)) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage("请稍候...");
        return dialog;
    }

    @Override
    protected abstract Object doInBackground(Object[] params);

    @Override
    protected void onPreExecute() {
        if (mShowDialog && !(mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
            mDialog = createDialog();
            if (mDialog != null) {
                mDialog.setCancelable(mCancelable);
                mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancel(true);
                    }
                });
                mDialog.show();
            }
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        dismissDialog();
        boolean success = result instanceof Integer && (Integer) result == RESULT_SUCCESS;
        if (success) {
            if (mShowSuccessMessage && mResultMessages.get(RESULT_SUCCESS) != null) {
                ToastUtils.makeText(mContext, mResultMessages.get(RESULT_SUCCESS)).show();
            }
            if (mCallback != null) {
                mCallback.onSuccess(this, result);
            }
        } else {
            int code = result instanceof Integer ? (Integer) result : -1;
            if (mShowFailureMessage && mResultMessages.get(code) != null) {
                ToastUtils.makeText(mContext, mResultMessages.get(code)).show();
            }
            if (mCallback != null) {
                mCallback.onFailure(this, result);
            }
        }
    }

    @Override
    protected void onCancelled() {
        dismissDialog();
    }

    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            try {
                mDialog.dismiss();
            } catch (Exception e) {
                // the activity is gone
            }
        }
        mDialog = null;
    }
}

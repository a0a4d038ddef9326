package cn.briletia.common.task;

/**
 * Receives a finished RequestTask on the main thread: onSuccess for the result 1, onFailure for
 * any other result.
 */
public interface ResultCallback {
    void onSuccess(RequestTask task, Object result);

    void onFailure(RequestTask task, Object result);
}

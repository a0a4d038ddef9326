package cn.briletia.common.task;

/**
 * Receives a finished RequestResult on the main thread: onSuccess for the result 1, onFailure for
 * any other result.
 */
public interface ResultCallback {
    void onSuccess(RequestResult task, Object result);

    void onFailure(RequestResult task, Object result);
}

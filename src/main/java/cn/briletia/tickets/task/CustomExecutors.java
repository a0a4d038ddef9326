/*
 * Holds two separate single-thread executors. Work given to either runs one task at a time in
 * submission order, and neither queue waits on the other.
 */
package cn.briletia.tickets.task;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CustomExecutors {
    private static final Executor mDefaultAssistSerialExecutor = Executors.newSingleThreadExecutor();
    private static final Executor mSerialExecutorForNetReq = Executors.newSingleThreadExecutor();

    public static Executor getDefaultSerialExecutor() {
        return mDefaultAssistSerialExecutor;
    }

    public static Executor getSerialExecutorForNetReq() {
        return mSerialExecutorForNetReq;
    }
}

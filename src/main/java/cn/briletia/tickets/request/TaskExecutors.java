/*
 * Holds a process-wide single-thread executor, so tasks that use it, such as screenshots and GPS
 * uploads, run one after another.
 */
package cn.briletia.tickets.request;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskExecutors {

	private static final Executor executor = Executors.newSingleThreadExecutor();
	private static final Executor secondExecutor = Executors.newSingleThreadExecutor();
	
	public static Executor getExecutor(){
		return executor;
	}
}

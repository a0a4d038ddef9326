package cn.briletia.common.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Keeps a record of crashes: an uncaught exception is appended to log/crash.log in the app's
 * files folder, then handed to the handler that was there before.
 */
public class Diagnostics implements Thread.UncaughtExceptionHandler {
	private final File logFile;
	private final Thread.UncaughtExceptionHandler previous;

	private Diagnostics(Context context, Thread.UncaughtExceptionHandler previous) {
		this.logFile = new File(new File(context.getFilesDir(), "log"), "crash.log");
		this.previous = previous;
	}

	public static void init(Context context) {
		Thread.setDefaultUncaughtExceptionHandler(new Diagnostics(context.getApplicationContext(),
				Thread.getDefaultUncaughtExceptionHandler()));
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		try {
			logFile.getParentFile().mkdirs();
			PrintWriter out = new PrintWriter(new FileWriter(logFile, true));
			out.println(new Date() + " " + thread.getName());
			e.printStackTrace(out);
			out.close();
		} catch (Exception ex) {
			Log.e("Diagnostics", "cannot write " + logFile, ex);
		}
		if (previous != null)
			previous.uncaughtException(thread, e);
	}
}

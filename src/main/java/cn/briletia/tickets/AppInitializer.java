/*
 * Works out which process of the app is starting and runs the matching setup. initProcess matches
 * this process's pid against the running-process list to find its name, then dispatches. The main
 * process and any process whose name cannot be found get the full setup. The push-service process
 * gets an empty setup, and any other name matches no branch and gets none. The full setup starts
 * shared services first, then starts two background loads, the remote initialization config and
 * new messages, whose results arrive through ConfigLoadCallback and MessageLoadCallback.
 */
package cn.briletia.tickets;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import cn.briletia.common.cache.ImageDiskCache;
import cn.briletia.common.location.LocationManager;
import cn.briletia.common.network.NetworkRequest;
import cn.briletia.common.util.Diagnostics;
import cn.briletia.share.ShareConfig;
import cn.briletia.tickets.database.MessageDao;
import cn.briletia.tickets.global.GlobalConfigs;
import cn.briletia.tickets.location.LocationListener;
import cn.briletia.tickets.service.LocationCollector;
import cn.briletia.tickets.network.ApiRequests;
import cn.briletia.tickets.request.InitializationTask;
import cn.briletia.tickets.request.MessageListTask;
import cn.briletia.tickets.util.PushHelper;

import com.umeng.analytics.MobclickAgent;

public class AppInitializer {
	public static void initProcess(Context context) {
		int pid = android.os.Process.myPid();
		String process = null;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Stops at the first entry whose pid equals ours; if none matches, process stays null.
		for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
			if (processInfo.pid == pid) {
				process = processInfo.processName;
				break;
			}
		}

		Log.i("AppInitializer", "Init Process " + process);
		// Calling equalsIgnoreCase on the literal keeps a null process name from throwing here, so
		// it can reach the null branch below.
		if ("cn.briletia.tickets".equalsIgnoreCase(process)) {
			initMainProcess(context);
		} else if ("cn.briletia.tickets:pushservice".equalsIgnoreCase(process)) {
			initPushProcess(context);
		} else if (process == null) {
			initDefaultProcess(context);
		}
	}

	private static void initMainProcess(Context context) {
		// ApiRequests is set up before loadInitialization and loadMessages build their requests
		// through it.
		ApiRequests.init(context);

		// 32 * 1024 * 1024 evaluates to 33554432.
		ImageDiskCache.init(context, 32 * 1024 * 1024);

		Diagnostics.init(context);

		// Turns off MobclickAgent's own capture of uncaught exceptions.
		MobclickAgent.setCatchUncaughtExceptions(false);

		// Registration runs before the alias is set on the same PushHelper instance.
		PushHelper.getInstance(context).registerPush();
		PushHelper.getInstance(context).setAlias("tickets");

		LocationManager.getInstance(context).addListener(new LocationListener(context, true));

		loadInitialization(context);
		loadMessages(context);

		// Reads whatever share config GlobalConfigs holds at this moment; the remote
		// initialization started above may not have finished yet.
		ShareConfig.initConfig(GlobalConfigs.getIns(context).getShareConfig());
		LocationCollector.getInstance(context).start();

		new CityFactoryThread(context).start();
	}

	private static void initPushProcess(Context context) {

	}

	private static void initDefaultProcess(Context context) {
		//默认情况下采取主进程的初始化方法
		initMainProcess(context);
	}

	private static void loadInitialization(Context context) {
		// The task is also handed to its own callback, so the callback can reach the task that
		// produced the result.
		InitializationTask remoteConfigTask = new InitializationTask(context, ApiRequests.initializationRequest());
		remoteConfigTask.setCallback(new ConfigLoadCallback(remoteConfigTask, context));
		remoteConfigTask.execute();
	}

	private static void loadMessages(Context context) {
		MessageDao store = new MessageDao(context);
		// Asks for messages based on the highest id already stored, narrowed from long to int,
		// with 10 as the second argument; the same MessageDao goes to the callback.
		NetworkRequest params = ApiRequests.messagesRequest((int) store.getMaxId(), 10);
		MessageListTask messageTask = new MessageListTask(context, params);
		messageTask.setCallback(new MessageLoadCallback(messageTask, store, context));
		messageTask.execute();
	}
}

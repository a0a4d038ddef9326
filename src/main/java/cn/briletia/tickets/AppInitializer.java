package cn.briletia.tickets;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import cn.briletia.common.cache.AppSetup;
import cn.briletia.common.location.LocationManager;
import cn.briletia.common.net.RequestParams;
import cn.briletia.common.util.Diagnostics;
import cn.briletia.share.CityDataLoader;
import cn.briletia.tickets.api.ApiClient;
import cn.briletia.tickets.db.MessageStore;
import cn.briletia.tickets.location.LocationListener;
import cn.briletia.tickets.settings.SettingsManager;
import cn.briletia.tickets.service.LocationCollector;
import cn.briletia.tickets.task.NearbyTicketTask;
import cn.briletia.tickets.task.RemoteConfigTask;
import cn.briletia.tickets.util.PushHelper;

public class AppInitializer {
	/**
	 * The startup path depends on the current process's name, found by matching this pid in the
	 * running app processes. A process named neither the main one nor ":pushservice" gets no
	 * initialisation at all.
	 */
	public static void initProcess(Context context) {
		int pid = android.os.Process.myPid();
		String process = null;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
			if (processInfo.pid == pid) {
				process = processInfo.processName;
				break;
			}
		}

		Log.i("AppInitializer", "Init Process " + process);
		// The name match ignores case.
		if ("cn.briletia.tickets".equalsIgnoreCase(process)) {
			initMainProcess(context);
		} else if ("cn.briletia.tickets:pushservice".equalsIgnoreCase(process)) {
			initPushProcess(context);
		} else if (process == null) {
			initDefaultProcess(context);
		}
	}

	private static void initMainProcess(Context context) {
		// ApiClient is set up before loadCityData and loadNearbyTickets build their requests
		// through it.
		ApiClient.init(context);

		// The size argument is 32 * 1024 * 1024 = 33,554,432.
		AppSetup.init(context, 32 * 1024 * 1024);

		Diagnostics.init(context);

		com.b.a.f.a(false);

		PushHelper.getInstance(context).registerPush();
		PushHelper.getInstance(context).setAlias("tickets");

		LocationManager.getInstance(context).addListener(new LocationListener(context, true));

		loadCityData(context);
		loadNearbyTickets(context);

		CityDataLoader.init(SettingsManager.getInstance(context).getShareMonitor());
		LocationCollector.getInstance(context).start();

		new StartupThread(context).start();
	}

	private static void initPushProcess(Context context) {

	}

	private static void initDefaultProcess(Context context) {
		//默认情况下采取主进程的初始化方法
		initMainProcess(context);
	}

	private static void loadCityData(Context context) {
		RemoteConfigTask remoteConfigTask = new RemoteConfigTask(context, ApiClient.initializationRequest());
		remoteConfigTask.setCallback(new RemoteConfigCallback(remoteConfigTask, context));
		remoteConfigTask.execute();
	}

	private static void loadNearbyTickets(Context context) {
		MessageStore store = new MessageStore(context);
		// Asks for up to 10 messages, starting from the last stored message id, which is narrowed
		// to int.
		RequestParams params = ApiClient.messagesRequest((int) store.getLastMessageId(), 10);
		NearbyTicketTask ticketTask = new NearbyTicketTask(context, params);
		ticketTask.setCallback(new NearbyTicketCallback(ticketTask, store, context));
		ticketTask.execute();
	}
}

package cn.briletia.tickets;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import cn.briletia.common.cache.AppSetup;
import cn.briletia.common.codec.TimeUtils;
import cn.briletia.common.task.RequestResult;
import cn.briletia.stub.server.ApiServer;
import cn.briletia.tickets.database.DatabaseHelper;
import cn.briletia.tickets.database.MessageDao;
import cn.briletia.tickets.global.CityHolder;
import cn.briletia.tickets.global.GlobalConfigs;
import cn.briletia.tickets.network.ApiRequests;
import cn.briletia.tickets.request.InitializationTask;
import cn.briletia.tickets.request.MessageListTask;

/**
 * The API stand-in on loopback, and the start-up fetches AppInitializer makes (config, messages),
 * run through the app's own tasks and callbacks.
 */
public final class StandIn {
	public static ApiServer server;

	/** Starts the stand-in and points the app at it; returns the server. */
	public static ApiServer start(Context context) throws Exception {
		// The process-wide stores keep the first test's context: each test starts them afresh.
		for (Class<?> type : new Class<?>[] {DatabaseHelper.class, GlobalConfigs.class, CityHolder.class,
				cn.briletia.common.location.CityHolder.class, cn.briletia.common.location.CityFactory.class,
				cn.briletia.common.location.LocationManager.class,
				cn.briletia.common.location.LocationHolder.class}) {
			for (Field field : type.getDeclaredFields()) {
				if (field.getType() == type && Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		TimeUtils.setServerTime(System.currentTimeMillis());
		server = new ApiServer(0);
		server.start();
		ApiRequests.init(context);
		ApiRequests.setBaseUrl(server.getBaseUrl());
		AppSetup.init(context, 32 * 1024 * 1024);
		return server;
	}

	public static void stop() {
		server.stop();
	}

	static void fetchConfig(Context context) {
		InitializationTask task = new InitializationTask(context, ApiRequests.initializationRequest());
		task.setCallback(new ConfigLoadCallback(task, context));
		run(task);
	}

	static void fetchMessages(Context context) {
		MessageDao store = new MessageDao(context);
		MessageListTask task = new MessageListTask(context, ApiRequests.messagesRequest((int) store.getMaxId(), 10));
		task.setCallback(new MessageLoadCallback(task, store, context));
		run(task);
	}

	static void run(RequestResult task) {
		task.execute();
		waitFor(task);
	}

	/** Lets the main looper run until the task has handed its result back. */
	static void waitFor(final AsyncTask task) {
		idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
	}

	/** Lets the main looper run (10 s at most) until the condition holds. */
	static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}

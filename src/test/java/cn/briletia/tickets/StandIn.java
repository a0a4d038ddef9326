package cn.briletia.tickets;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import cn.briletia.common.cache.ImageDiskCache;
import cn.briletia.common.codec.TimeUtils;
import cn.briletia.common.task.RequestTask;
import cn.briletia.share.AppConfig;
import cn.briletia.share.ShareConfig;
import cn.briletia.stub.server.ApiServer;
import cn.briletia.tickets.database.MessageDao;
import cn.briletia.tickets.network.ApiRequests;
import cn.briletia.tickets.request.InitializationTask;
import cn.briletia.tickets.request.MessageListTask;

/**
 * The API stand-in on loopback, and the start-up fetches AppInitializer makes (config, messages),
 * run through the app's own tasks and callbacks.
 */
public final class StandIn {
	public static ApiServer server;

	/** A fresh app: its singletons cleared, then the stand-in started and the app pointed at it. */
	public static ApiServer start(Context context) throws Exception {
		reset(context);
		server = new ApiServer(0);
		server.start();
		TestApplication.baseUrl = server.getBaseUrl();
		ApiRequests.init(context);
		ImageDiskCache.init(context, 32 * 1024 * 1024);
		return server;
	}

	public static void stop() {
		server.stop();
		TestApplication.baseUrl = TestApplication.NO_SERVER;
	}

	/**
	 * Clears every process-wide singleton the app keeps (a static field of its own class), which
	 * would otherwise outlive the test's application and hold its context; the locating service
	 * stops listening. AppConfig's and ShareConfig's are defaults set when the class loads, and stay.
	 */
	public static void reset(Context context) throws Exception {
		android.location.LocationManager platform = (android.location.LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		String marker = "cn/briletia/tickets/Application.class";
		String url = StandIn.class.getClassLoader().getResource(marker).getPath();
		Path classes = Paths.get(url.substring(0, url.length() - marker.length()));
		List<Path> files;
		try (Stream<Path> walk = Files.walk(classes.resolve("cn/briletia"))) {
			files = walk.filter(file -> file.toString().endsWith(".class")).collect(Collectors.toList());
		}
		for (Path file : files) {
			String name = classes.relativize(file).toString().replace('/', '.');
			Class<?> type = Class.forName(name.substring(0, name.length() - 6), false, StandIn.class.getClassLoader());
			if (type == AppConfig.class || type == ShareConfig.class)
				continue;
			for (Field field : type.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (field.getType() == type && Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
					field.setAccessible(true);
					if (field.get(null) instanceof LocationListener)
						platform.removeUpdates((LocationListener) field.get(null));
					field.set(null, null);
				}
			}
		}
		TimeUtils.setServerTime(System.currentTimeMillis());
	}

	/**
	 * A new start of the app's process, its data kept: the singletons go, and Application.onCreate's
	 * start (AppInitializer) runs again.
	 */
	public static void restart(Context context) throws Exception {
		reset(context);
		AppInitializer.initProcess(context);
	}

	/** A device fix, given through the platform's location service as a GPS receiver would. */
	public static void giveFix(Context context, double latitude, double longitude) {
		android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAccuracy(5f);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(fix);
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

	static void run(RequestTask task) {
		task.execute();
		waitFor(task);
	}

	/** Lets the main looper run until the task has handed its result back. */
	public static void waitFor(final AsyncTask task) {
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

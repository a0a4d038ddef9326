package cn.briletia.tickets.location;

import android.app.Application;

import cn.briletia.stub.server.ApiServer;
import cn.briletia.tickets.network.ApiRequests;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Serves the API stand-in on a free loopback port and starts the city store afresh: the
 * singletons outlive a test's application, so they are cleared.
 */
public final class CityTestSupport {

	private CityTestSupport() {
	}

	public static ApiServer start() throws Exception {
		for (Class<?> c : new Class<?>[] { cn.briletia.common.location.CityFactory.class,
				cn.briletia.common.location.CityHolder.class,
				cn.briletia.common.location.LocationManager.class,
				cn.briletia.common.location.LocationHolder.class,
				cn.briletia.tickets.global.CityHolder.class }) {
			Field f = c.getDeclaredField("mIns");
			f.setAccessible(true);
			f.set(null, null);
		}
		ApiServer server = new ApiServer(0);
		server.start();
		Application app = RuntimeEnvironment.getApplication();
		ApiRequests.init(app);
		ApiRequests.setBaseUrl(server.getBaseUrl());
		return server;
	}
}

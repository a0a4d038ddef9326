/*
 * Checks how a LocationListener added to LocationManager's shared instance turns a fix into
 * CityHolder's cities. setUp starts StandIn and grants both location permissions before adding the
 * listener. fixAt gives a fix and idles the main looper, so the fix is handled before the
 * assertions run. With the city policy on, a fix in a known city becomes both current and
 * selected, and a city-change broadcast goes out. With the policy off, only the located city
 * changes.
 */
package cn.briletia.tickets.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.briletia.common.location.LocationManager;
import cn.briletia.tickets.StandIn;
import cn.briletia.tickets.global.CityHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocationListenerTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		StandIn.start(RuntimeEnvironment.getApplication());
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager.getInstance(app).addListener(new LocationListener(app, true));
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	private void fixAt(double lat, double lng) {
		StandIn.giveFix(app, lat, lng);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void fixInsideKnownCityMakesItTheCurrentCity() {
		fixAt(31.20, 121.45);

		CityHolder holder = CityHolder.getIns(app);
		assertEquals("上海", holder.getCurrentCity().getName());
		assertEquals("上海", holder.getMSelectedCity().getName());
		assertTrue(holder.isLocatedCitySelected());
		boolean sent = false;
		// Checks every broadcast the app sent for the selected-city-changed action.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			sent |= "action.briletia.selected_city_changed".equals(i.getAction());
		}
		assertTrue(sent);
	}

	@Test
	public void policyOffKeepsTheSelectedCity() {
		CityHolder holder = CityHolder.getIns(app);
		// With the policy off, the fix below updates only the located city.
		holder.updateCityPolicy(false);
		holder.setMSelectedCity(holder.getCoreHolder().getCity("北京"));

		fixAt(31.20, 121.45);

		assertEquals("上海", holder.getMLocatedCity().getName());
		assertEquals("北京", holder.getCurrentCity().getName());
	}

	@Test
	public void fixOutsideEveryCityLocatesNone() {
		// A fix that falls in no known city leaves both the located and the current city null.
		fixAt(43.8, 87.6);

		assertNull(CityHolder.getIns(app).getMLocatedCity());
		assertNull(CityHolder.getIns(app).getCurrentCity());
	}
}

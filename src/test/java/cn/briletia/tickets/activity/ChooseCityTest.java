/*
 * Tests ChooseSelectedCity after StandIn starts the ApiServer, opened with a title extra. shown
 * reads the names through the list's adapter, and type sets the search box. The tests cover
 * filtering by Chinese name, full pinyin and initials, the empty-result label, a hand pick, the
 * back-press fallback, and a city switch from settings that must move MainActivity's map. Every
 * test builds the picker in setUp, so its city list comes from the server.
 */
package cn.briletia.tickets.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.briletia.common.location.City;
import cn.briletia.common.location.ICity;
import cn.briletia.common.location.LocationManager;
import cn.briletia.tickets.StandIn;
import cn.briletia.tickets.R;
import cn.briletia.tickets.global.CityHolder;
import cn.briletia.tickets.location.LocationListener;

import com.amap.api.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChooseCityTest {

	private Application app;
	private ChooseSelectedCity picker;

	@Before
	public void setUp() throws Exception {
		// The server must run before the picker is built, because the list is filled from its
		// cities.
		StandIn.start(RuntimeEnvironment.getApplication());
		app = RuntimeEnvironment.getApplication();
		// as SplashActivity opens it on first use
		Intent intent = new Intent(app, ChooseSelectedCity.class)
				.putExtra("extra_title", "初次使用，请选择城市");
		picker = Robolectric.buildActivity(ChooseSelectedCity.class, intent).setup().get();
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	private List<String> shown() {
		ListView list = (ListView) picker.findViewById(R.id.listview);
		List<String> names = new ArrayList<String>();
		// Reads the adapter rather than child views, so items are counted even when they are not
		// laid out.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((ICity) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	private void type(String text) {
		((EditText) picker.findViewById(R.id.et_search)).setText(text);
	}

	@Test
	public void listsTheServersCitiesAndFiltersByNameAndPinyin() {
		assertEquals("初次使用，请选择城市", ((TextView) picker.findViewById(R.id.title)).getText().toString());
		assertEquals(Arrays.asList("北京", "上海", "广州", "深圳", "成都", "重庆"), shown());

		type("sh");
		// Both names start with "sh" in pinyin: shang hai and shen zhen.
		assertEquals(Arrays.asList("上海", "深圳"), shown());
		type("gz");
		assertEquals(Arrays.asList("广州"), shown());
		type("北");
		assertEquals(Arrays.asList("北京"), shown());
		// the box strips the "!" and the list filters by what it shows
		type("成都!");
		assertEquals("成都", ((EditText) picker.findViewById(R.id.et_search)).getText().toString());
		assertEquals(Arrays.asList("成都"), shown());
		// 重庆 is read as a word, chong qing, not by its first character's first reading
		type("chongqing");
		assertEquals(Arrays.asList("重庆"), shown());
		type("cq");
		assertEquals(Arrays.asList("重庆"), shown());
	}

	@Test
	public void unknownNameShowsNoCity() {
		type("xyz");
		assertTrue(shown().isEmpty());
		assertEquals("搜索结果", ((TextView) picker.findViewById(R.id.tv_label)).getText().toString());
	}

	@Test
	public void pickingACityStoresItAndTurnsThePolicyOff() {
		ListView list = (ListView) picker.findViewById(R.id.listview);
		// Position 1 is 上海 in the unfiltered order checked above.
		list.performItemClick(list, 1, 1);

		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("上海", CityHolder.getIns(app).getCurrentCity().getName());
		// A city chosen by hand turns the locate-city policy off.
		assertFalse(CityHolder.getIns(app).IsCurrentLocateCity());
	}

	@Test
	public void backingOutWithNoCityPicksBeijing() {
		type("sh");
		picker.onBackPressed();
		// The first back press does not finish while a search is typed; the second does and, with
		// nothing picked, stores 北京.
		assertFalse(picker.isFinishing());

		picker.onBackPressed();
		assertTrue(picker.isFinishing());
		assertEquals("北京", CityHolder.getIns(app).getCurrentCity().getName());
	}

	@Test
	public void switchingCityFromSettingsMovesTheMainScreen() {
		// Policy off and 北京 selected, so the main screen follows the selected city rather than the
		// device fix.
		CityHolder.getIns(app).updateCityPolicy(false);
		CityHolder.getIns(app).setMSelectedCity(new City(1, "北京", null, 39.9042, 116.4074));
		// The device has a fix in another city, from the platform's location service.
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		// The listener registered here receives the fix that giveFix sends.
		LocationManager.getInstance(app).addListener(new LocationListener(app, true));
		// This fix lies in another city, so the final check shows the selection won over the fix.
		StandIn.giveFix(app, 22.54, 114.06);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.changecity).performClick();
		picker = Robolectric.buildActivity(ChooseSelectedCity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.listview);
		list.performItemClick(list, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The nearby query for the new city runs as an AsyncTask; waiting on it, then idling 1 s,
		// lets the camera move land.
		StandIn.waitFor(main.nearbyQueryTask);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		LatLng shanghai = new LatLng(31.2304, 121.4737);
		// These coordinates are 上海's from the server list, not the fix and not the 北京 city built
		// above.
		assertEquals(shanghai, main.targetLatLng);
		assertEquals(shanghai, main.mapView.getMap().getCameraPosition().target);
		assertEquals("上海", main.currentCity.getName());
		assertEquals("上海", CityHolder.getIns(app).getMSelectedCity().getName());
	}
}

/*
 * Drives MainActivity under Robolectric, reading its package-visible fields such as parkingInfo,
 * roadStyles, slidingDrawer and targetLatLng. It also works the map by sending MotionEvents to
 * mapView. Requests go to the ApiServer that StandIn.start returns in setUp. start fixes the
 * selected city before building the activity and stores the activity in main, which every helper
 * reads, so start (or a helper that calls it) must come first. await is the common wait: it
 * advances the main looper's clock and sleeps, so both background requests and delayed map
 * callbacks get to run.
 */
package cn.briletia.tickets.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.location.LocationRequest;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.briletia.common.cache.ImageDiskCache;
import cn.briletia.common.location.City;
import cn.briletia.stub.server.ApiServer;
import cn.briletia.tickets.R;
import cn.briletia.tickets.StandIn;
import cn.briletia.tickets.global.CityHolder;
import cn.briletia.tickets.global.GlobalConfigs;
import cn.briletia.tickets.model.ShareBuilder;
import cn.briletia.tickets.model.json.IllegalParkingAddress;
import cn.briletia.tickets.model.json.Initialization;
import cn.briletia.tickets.network.ApiRequests;
import cn.briletia.tickets.request.InitializationTask;
import cn.briletia.tickets.wxapi.WXEntryActivity;
import cn.briletia.tickets.util.MapUtils;
import cn.briletia.tickets.util.PrefsUtil;

import com.umeng.analytics.MobclickAgent;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.tencent.mm.sdk.modelmsg.WXImageObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The main screen's jobs, from its start against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Started for each test and stopped in tearDown; tests may stop it early to make requests
     * fail, or count the requests it received.
     */
    private ApiServer server;
    /**
     * Replaced by each call to start.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    private MainActivity start(City city) throws Exception {
        CityHolder cities = CityHolder.getIns(RuntimeEnvironment.getApplication());
        // With the policy off, a location fix leaves the selected city alone (see
        // LocationListenerTest.policyOffKeepsTheSelectedCity), so the city set next stays in
        // force.
        cities.updateCityPolicy(false);
        cities.setMSelectedCity(city);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return main;
    }

    private static City beijing() {
        // These coordinates come back as main.targetLatLng when tabs are tapped before the camera
        // settles.
        return new City(1, "北京", null, 39.9042, 116.4074);
    }

    private void await(Callable<Boolean> done) throws Exception {
        // Each of at most 400 rounds advances the main looper's clock by 50 ms, which runs delayed
        // posts such as the map's camera-finish reports. It also sleeps 10 ms so background
        // threads move on. That allows up to 20 s of looper time and about 4 s of real sleep.
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // done is checked once more, so success in the last round still passes.
        assertTrue("timed out", done.call());
    }

    private AMap map() {
        return main.mapView.getMap();
    }

    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant; the MapView decides from the sequence of
        // events whether it is a tap or a drag.
        main.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** A tap a little above the point (the pins stand on it). */
    private void tap(LatLng at) {
        Point p = map().toScreenLocation(at);
        // For an icon anchored at its bottom, AMap's icon Rect ends at the point's y, and
        // Rect.contains excludes that bottom edge. Tapping 5 pixels higher lands inside the icon.
        touch(MotionEvent.ACTION_DOWN, p.x, p.y - 5);
        touch(MotionEvent.ACTION_UP, p.x, p.y - 5);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void loadNearby() throws Exception {
        start(beijing());
        // Loaded means the nearby data has arrived and at least one pin is on the map.
        await(() -> main.parkingInfo != null && !map().getMapScreenMarkers().isEmpty());
    }

    /** The start-up config from the stand-in, stored where the app's start stores it. */
    private Initialization loadConfig() throws Exception {
        InitializationTask task = new InitializationTask(RuntimeEnvironment.getApplication(),
                ApiRequests.initializationRequest());
        task.execute();
        await(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        // Later starts read the ad and the new-ticket count from GlobalConfigs, so the result is
        // stored there as well as returned.
        GlobalConfigs.getIns(RuntimeEnvironment.getApplication()).updateInitialization((Initialization) task.getResult());
        return (Initialization) task.getResult();
    }

    /** A start past this version's guide, so the splash alone fades and its dismiss runs. */
    private void startPastSplash() throws Exception {
        // Set before the activity is built, so this start skips the guide.
        GlobalConfigs.getIns(RuntimeEnvironment.getApplication()).setNewVersion(false);
        loadNearby();
    }

    /** The ad's image downloaded to the disk cache by a first start, then a second start. */
    private Initialization.Ad cachedAd() throws Exception {
        Initialization.Ad ad = loadConfig().getAd();
        startPastSplash();
        // Waits until the first start has saved the ad's image in the disk cache.
        await(() -> ImageDiskCache.getInstance().getCachedFile(ad.getImage()) != null);
        main.finish();
        // After the restart, GlobalConfigs is awaited until it holds an initialization again. The
        // returned ad comes from that copy, so a test that edits it changes what the next start
        // reads.
        StandIn.restart(RuntimeEnvironment.getApplication());
        GlobalConfigs configs = GlobalConfigs.getIns(RuntimeEnvironment.getApplication());
        await(() -> configs.getInitialization() != null);
        return configs.getInitialization().getAd();
    }

    @Test
    public void nearbyPinsFromTheStandInAndATapOpensTheDrawer() throws Exception {
        loadNearby();
        // One pin per address in the nearby data.
        assertEquals(main.parkingInfo.getIllegal_parking_addresses().length, map().getMapScreenMarkers().size());
        Marker pin = null;
        IllegalParkingAddress address = null;
        // Keeps the last pin whose address has a positive road id; the test needs at least one
        // such pin.
        for (Marker m : map().getMapScreenMarkers()) {
            IllegalParkingAddress a = (IllegalParkingAddress) main.mapView.getMarkerModel(m.getId()).mData;
            if (a.getRoad_id() > 0) { pin = m; address = a; }
        }
        final int road = address.getRoad_id();
        // Waits for that road's polylines in roadStyles, so the tap has lines to restyle.
        await(() -> main.roadStyles.get(road) != null);

        tap(pin.getPosition());

        await(() -> main.slidingDrawer.isOpened());
        assertEquals(address.getAddress(), text(R.id.address_description));
        ViewGroup table = (ViewGroup) main.findViewById(R.id.table);
        // The table has three rows; the second holds the recent count with its unit suffix.
        assertEquals(3, table.getChildCount());
        assertEquals(address.getRecent_violation_count() + "人",
                ((TextView) table.getChildAt(1).findViewById(R.id.value_text)).getText().toString());
        // Every line of the tapped pin's road takes the secondary colour.
        for (Polyline line : (List<Polyline>) main.roadStyles.get(road))
            assertEquals(MapUtils.secondaryColor, line.getColor());

        // A pin on another road moves the highlight, drawn on top, to that road.
        for (Marker m : map().getMapScreenMarkers()) {
            IllegalParkingAddress a = (IllegalParkingAddress) main.mapView.getMarkerModel(m.getId()).mData;
            if (a.getRoad_id() > 0 && a.getRoad_id() != road) { pin = m; address = a; }
        }
        tap(pin.getPosition());
        for (Polyline line : (List<Polyline>) main.roadStyles.get(address.getRoad_id()))
            assertEquals(Float.MAX_VALUE, line.getZIndex(), 0);
        for (Polyline line : (List<Polyline>) main.roadStyles.get(road)) {
            // The earlier road goes back to the plain line colour at z index 0.
            assertEquals(MapUtils.lineColor, line.getColor());
            assertEquals(0f, line.getZIndex(), 0);
        }
    }

    @Test
    public void unavailableCityShowsComingSoon() throws Exception {
        // The data does not cover this city, so the error page shows the coming-soon title instead
        // of pins.
        start(new City(3, "广州", null, 23.1291, 113.2644));
        await(() -> main.errorShown);
        assertEquals(View.VISIBLE, main.errorLayout.getVisibility());
        assertEquals("您的城市即将开通此功能，敬请期待", text(R.id.error_title));
    }

    @Test
    public void failedRequestShowsTheErrorPage() throws Exception {
        // Stopping the server before start makes the nearby request fail.
        server.stop();
        start(beijing());
        await(() -> main.errorShown);
        assertEquals("抱歉，获取数据失败", text(R.id.error_title));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void rankingPinsAndInfoWindowOpenDetails() throws Exception {
        // The permission is granted so the activity may receive the fix given next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        loadNearby();
        StandIn.giveFix(main, 39.9042, 116.4074);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.rank).performClick();
        await(() -> main.rankAddresses != null && !map().getMapScreenMarkers().isEmpty());
        // The ranked spots and the device's location, all on screen.
        assertEquals(main.rankAddresses.size() + 1, map().getMapScreenMarkers().size());
        assertEquals(View.GONE, main.findViewById(R.id.new_rank).getVisibility());
        // A second of idling lets the camera move that frames the ranking finish before pin
        // positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (Marker pin : map().getMapScreenMarkers()) {
            Point at = map().toScreenLocation(pin.getPosition());
            // The bounds are inclusive at both ends, so a pin on the view's edge counts as shown.
            assertTrue(at.x >= 0 && at.x <= main.mapView.getWidth() && at.y >= 0 && at.y <= main.mapView.getHeight());
        }

        Marker first = map().getMapScreenMarkers().get(0);
        tap(first.getPosition());
        // The tap showed the first pin's info window rather than opening the drawer.
        assertSame(first, map().getInfoWindowMarker());
        Point p = map().toScreenLocation(first.getPosition());
        // AMap places the window's bottom on the icon's top. For a bottom-anchored icon, that edge
        // is the point's y minus the icon height, so 5 pixels higher is inside the window, and the
        // tap reaches the info-window click listener.
        int above = first.getIcon().getBitmap(main).getHeight() + 5;
        touch(MotionEvent.ACTION_DOWN, p.x, p.y - above);
        touch(MotionEvent.ACTION_UP, p.x, p.y - above);

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(IllegalParkingDetails.class.getName(), next.getComponent().getClassName());
        // The started details screen carries the first ranked address under the key
        // IllegalParkingDetails reads.
        assertEquals(main.rankAddresses.get(0), next.getSerializableExtra("extra_illegal_parking_address"));
    }

    @Test
    public void carParkTabShowsPoiPins() throws Exception {
        loadNearby();
        main.findViewById(R.id.park).performClick();
        await(() -> main.parkPois != null && !map().getMapScreenMarkers().isEmpty());
        // One pin per parking POI.
        assertEquals(main.parkPois.size(), map().getMapScreenMarkers().size());

        tap(map().getMapScreenMarkers().get(0).getPosition());
        // No await is needed: the drawer opens within the tap itself.
        assertTrue(main.slidingDrawer.isOpened());
        assertEquals(main.parkPois.get(0).getSnippet(), text(R.id.address_description));
    }

    @Test
    public void tabsTappedBeforeTheCameraSettlesLoadAtTheCityCentre() throws Exception {
        start(beijing());
        // The tab is tapped with no wait after start, so no camera report has set a target yet and
        // the city centre is used.
        main.findViewById(R.id.park).performClick();
        await(() -> main.parkPois != null && !map().getMapScreenMarkers().isEmpty());
        assertEquals(new LatLng(39.9042, 116.4074), main.targetLatLng);

        // A fresh start that switches to rank and then to nearby at once also keeps the city
        // centre.
        start(beijing());
        main.findViewById(R.id.rank).performClick();
        main.findViewById(R.id.nearby).performClick();
        assertEquals(new LatLng(39.9042, 116.4074), main.targetLatLng);
    }

    @Test
    public void zoomAndLocateControls() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        loadNearby();
        float zoom = map().getCameraPosition().zoom;
        main.findViewById(R.id.zoom_in).performClick();
        // Zoom in and zoom out each move one level; the 0.01 tolerance absorbs float error.
        assertEquals(zoom + 1, map().getCameraPosition().zoom, 0.01);
        main.findViewById(R.id.zoom_out).performClick();
        assertEquals(zoom, map().getCameraPosition().zoom, 0.01);

        main.findViewById(R.id.locate).performClick();
        // With no fix yet, the locate button shows the position-unavailable toast.
        assertEquals("暂时无法获取您的位置，请稍后再试", ShadowToast.getTextOfLatestToast());
        // The one fix asked for leaves the continuous updates in place.
        boolean continuous = false;
        // Scans the GPS provider's requests for one with a 10000 ms interval.
        for (LocationRequest request : shadowOf((android.location.LocationManager) main
                .getSystemService(Context.LOCATION_SERVICE)).getLocationRequests(android.location.LocationManager.GPS_PROVIDER))
            continuous |= request.getIntervalMillis() == 10000;
        assertTrue(continuous);
    }

    @Test
    public void dragPastTheThresholdRequeries() throws Exception {
        loadNearby();
        // Waits until the first load has settled, so the task compared next belongs to the drag.
        await(() -> !main.needsReload);
        Object before = main.nearbyQueryTask;
        int requests = server.getApiRequestCount();
        float x = main.mapView.getWidth() / 2f, y = main.mapView.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + 20, y);
        // A 200-pixel drag to the right. Following AMap.moveBy, the target moves west by 200 /
        // (256 × 2^zoom) × 360 degrees, about 0.0086° at zoom 15.
        touch(MotionEvent.ACTION_MOVE, x + 200, y);
        touch(MotionEvent.ACTION_UP, x + 200, y);
        // The drag has produced a new query task.
        await(() -> main.nearbyQueryTask != before);
        LatLng dragged = main.targetLatLng;
        assertEquals(map().getCameraPosition().target, dragged);
        // Waiting, idling a second and waiting again lets the task and anything it posts finish.
        // The camera must then still be where the drag left it, with exactly one more API request
        // made.
        StandIn.waitFor(main.nearbyQueryTask);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StandIn.waitFor(main.nearbyQueryTask);
        assertEquals(dragged, map().getCameraPosition().target);
        assertEquals(requests + 1, server.getApiRequestCount());
    }

    @Test
    public void settingsButtonOpensSettings() throws Exception {
        loadNearby();
        main.findViewById(R.id.setting).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        // Opening settings hides its new-item mark.
        assertEquals(View.GONE, main.findViewById(R.id.new_setting).getVisibility());
    }

    @Test
    public void backTwiceExits() throws Exception {
        loadNearby();
        // The first back press only warns; the second, with no time passed, finishes the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("再按一次退出贴条地图", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void adBannerInItsWindowShowsAndATapOpensItsUrl() throws Exception {
        Initialization.Ad ad = cachedAd();
        startPastSplash();
        View banner = main.findViewById(R.id.image_recommand);
        // The banner becomes visible only after its image loads from the cache.
        await(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals(ad.getContent(), text(R.id.text_recommand));
        banner.performClick();
        assertEquals(ad.getUrl(), shadowOf(main).getNextStartedActivity().getDataString());
        // The tap also records the CLICK_MAIN_AD analytics event.
        assertTrue(MobclickAgent.events.contains("CLICK_MAIN_AD"));
    }

    @Test
    public void adOutsideItsWindowStaysHidden() throws Exception {
        Initialization.Ad ad = cachedAd();
        // An end time of 1 lies long in the past whatever its unit, so the ad falls outside its
        // window.
        ad.end_time = 1;
        startPastSplash();
        // The stored URL shows the ad has been processed; only then does a hidden banner prove
        // anything.
        await(() -> ad.getUrl().equals(PrefsUtil.getStringPref(main, "key_url_recommand")));
        assertEquals(View.GONE, main.findViewById(R.id.image_recommand).getVisibility());
    }

    @Test
    public void newTicketsHintShowsOnceADay() throws Exception {
        loadConfig();
        startPastSplash();
        // Waits for the hint showing the count of 3 from the config.
        await(() -> text(R.id.tv_status).equals("全城新增停车违章贴条点3个"));
        ((TextView) main.findViewById(R.id.tv_status)).setText("");
        // A second call on the same day must leave the cleared text empty.
        main.showNewCountHint();
        assertEquals("", text(R.id.tv_status));
    }

    /** Taps the title bar's share (the share icon at the right of the title bar). */
    private void tapShare() {
        View share = main.findViewById(R.id.share);
        // The share control must sit in the title bar's top-right container.
        assertSame(main.findViewById(R.id.container_title_topright), share.getParent());
        share.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareMenuSendsTheMapScreenshotToWeixin() throws Exception {
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
        com.tencent.mm.sdk.openapi.IWXAPI.lastSent = null;
        loadNearby();
        tapShare();
        // With no address selected, the tap shows a share fragment tagged fragment_share rather
        // than starting an activity.
        main.getSupportFragmentManager().findFragmentByTag("fragment_share").getView()
                .findViewById(R.id.weixin).performClick();
        await(() -> com.tencent.mm.sdk.openapi.IWXAPI.lastSent != null);
        String image = ((WXImageObject) com.tencent.mm.sdk.openapi.IWXAPI.lastSent.message.mediaObject).imagePath;
        Bitmap shot = BitmapFactory.decodeFile(image);
        Bitmap banner = BitmapFactory.decodeResource(main.getResources(), R.drawable.img_share_banner_top_nearby);
        int expected = banner.getPixel(banner.getWidth() / 2, banner.getHeight() / 2);
        // Samples the shot at its horizontal centre, half the banner's height down, where the top
        // banner should lie.
        int actual = shot.getPixel(shot.getWidth() / 2, banner.getHeight() / 2);
        assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) < 20
                && Math.abs(Color.green(expected) - Color.green(actual)) < 20
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 20);
        // Builds WXEntryActivity from the next intent main started; the success toast is expected
        // to follow from that.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareWithASelectedAddressOpensItsCard() throws Exception {
        loadNearby();
        Marker pin = map().getMapScreenMarkers().get(0);
        tap(pin.getPosition());
        await(() -> main.slidingDrawer.isOpened());
        tapShare();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareDialogActivity.class.getName(), next.getComponent().getClassName());
        ShareBuilder card = (ShareBuilder) next.getSerializableExtra("EXTRA_SHAREDIALOG_DATA");
        // The card carries the same model object that sits behind the tapped pin.
        assertEquals(main.mapView.getMarkerModel(pin.getId()).mData, card.data);
    }
}

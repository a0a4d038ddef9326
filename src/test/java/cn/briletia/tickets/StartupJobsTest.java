/*
 * Runs the app's process start through StandIn.restart against a per-test ApiServer and checks its
 * background jobs: push registration, analytics hooks, config caching, message import, and GPS
 * fixes stored then uploaded. These jobs finish asynchronously, so await polls the main looper
 * every 10 ms for up to 20 s and throws an AssertionError on timeout. Location permission is
 * granted in setUp, before any start, so the collector can receive the fixes that giveFix sends
 * through the platform's location service. Server counts are read before each start, so earlier
 * uploads do not skew them.
 */
package cn.briletia.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import cn.briletia.common.codec.CipherUtils;
import cn.briletia.stub.server.ApiServer;
import cn.briletia.tickets.activity.AboutUsActivity;
import cn.briletia.tickets.database.DatabaseHelper;
import cn.briletia.tickets.database.MessageDao;
import cn.briletia.tickets.global.GlobalConfigs;
import cn.briletia.tickets.model.json.Initialization;
import cn.briletia.tickets.service.LocationCollector;

import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The app's start (AppInitializer) and its background jobs, against the API stand-in. Each test
 * runs the start again on its own application, from a fresh app.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandIn.start(app);
        // Granted before startApp, so the collector's location registration is allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /** Starts the app's process afresh: Application.onCreate's AppInitializer.initProcess. */
    private void startApp() throws Exception {
        // The database and preferences survive; only singletons go, so a second call models a
        // relaunch with stored data.
        StandIn.restart(app);
    }

    /** Lets the main looper run until the condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            // Checked after each idle, so work posted during the idle is seen before sleeping.
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private Initialization config() {
        return GlobalConfigs.getIns(app).getInitialization();
    }

    @Test
    public void startRegistersForPushWithTheAlias() throws Exception {
        // These fields are static and persist across tests, so they are cleared to prove this
        // start set them.
        MiPushClient.registeredAppId = null;
        MiPushClient.alias = null;
        startApp();
        assertNotNull(MiPushClient.registeredAppId);
        assertEquals("tickets", MiPushClient.alias);
    }

    @Test
    public void aScreenResumingAndPausingReachesTheAnalyticsAgent() {
        MobclickAgent.events.clear();
        // No startApp here: the resume and pause reports come from the activity's own lifecycle.
        Robolectric.buildActivity(AboutUsActivity.class).setup().pause();
        assertEquals("onResume " + AboutUsActivity.class.getName(), MobclickAgent.events.get(0));
        assertEquals("onPause " + AboutUsActivity.class.getName(), MobclickAgent.events.get(1));
    }

    @Test
    public void startStoresTheConfigAndUsesTheCachedCopyWhenTheServerIsDown() throws Exception {
        startApp();
        await(() -> config() != null);

        // The second start has no server, so its 1.1 config can only be the copy stored by the
        // first.
        server.stop();
        startApp();
        await(() -> config() != null);
        assertEquals("1.1", config().getCurrent_release().getVersion_name());
    }

    @Test
    public void startInsertsTheServersMessagesUnread() throws Exception {
        startApp();
        final MessageDao dao = new MessageDao(app);
        // With an empty table, all three server messages arrive unread.
        await(() -> dao.getMaxId() == 3);
        assertEquals(3, dao.countUnread());
    }

    // GPS collection: a fix from the platform's location service is stored, then uploaded.

    /** Waits for the collector's upload of the stored points to finish. */
    private void awaitUpload() throws Exception {
        // Reads the private field by reflection; null counts as no upload running, so it also
        // passes before an upload starts and relies on the fix having started one.
        final Field task = LocationCollector.class.getDeclaredField("mUploadTask");
        task.setAccessible(true);
        await(() -> task.get(LocationCollector.getInstance(app)) == null);
    }

    private String[] storedPoints() {
        Cursor c = DatabaseHelper.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT gps_point FROM gps_points", null);
        String[] points = new String[c.getCount()];
        for (int i = 0; c.moveToNext(); i++) {
            // Each row is a blob of encoded text, which CipherUtils.decode turns back into the
            // point.
            points[i] = new String(c.getBlob(0));
        }
        c.close();
        return points;
    }

    @Test
    public void aFixIsUploadedAndLeavesTheTable() throws Exception {
        // Counts are taken relative to this size in case the server already holds points.
        int before = server.getGpsPoints().size();
        startApp();
        StandIn.giveFix(app, 39.9042, 116.4074);
        awaitUpload();

        List<JSONObject> uploaded = server.getGpsPoints();
        assertEquals(before + 1, uploaded.size());
        assertEquals(39.9042, uploaded.get(before).getDouble("latitude"), 1e-6);
        assertEquals(116.4074, uploaded.get(before).getDouble("longitude"), 1e-6);
        // A successful upload deletes the stored rows.
        assertEquals(0, storedPoints().length);
    }

    @Test
    public void withTheServerDownFixesStayEncodedForTheNextUpload() throws Exception {
        int before = server.getGpsPoints().size();
        startApp();
        // With the server failing, the fix has to stay in the table.
        server.setUnavailable(true);
        try {
            StandIn.giveFix(app, 39.9042, 116.4074);
            awaitUpload();
        } finally {
            server.setUnavailable(false);
        }
        String[] stored = storedPoints();
        assertEquals(1, stored.length);
        // The decoded text starts with latitude, longitude and accuracy 5.0, as giveFix set them.
        assertTrue(CipherUtils.decode(stored[0]).startsWith("39.9042,116.4074,5.0,"));

        // Advances the main looper clock 11 s, so delayed work scheduled within that span runs
        // before the next fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        StandIn.giveFix(app, 39.91, 116.41);
        awaitUpload();
        // The held-back point and the new one both reach the server, leaving the table empty.
        assertEquals(before + 2, server.getGpsPoints().size());
        assertEquals(0, storedPoints().length);
    }
}

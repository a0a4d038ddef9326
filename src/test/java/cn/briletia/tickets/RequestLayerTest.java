/*
 * Exercises the app's request tasks end to end against the ApiServer that StandIn starts before
 * each test and stops after it. Each test builds a task from an ApiRequests factory, attaches a
 * callback, and drives it with run, which executes the AsyncTask and idles the main looper until
 * the task reports FINISHED, so its callback has already fired. The tests then check side effects:
 * rows in MessageDao, cached results outliving a stopped or failing server, and TimeUtils' server
 * clock being corrected with one retry. Server switches are flipped between tasks, so the first
 * call fills a cache that the second must read.
 */
package cn.briletia.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import cn.briletia.common.codec.TimeUtils;
import cn.briletia.common.task.RequestTask;
import cn.briletia.common.task.ResultCallback;
import cn.briletia.stub.server.ApiServer;
import cn.briletia.tickets.database.MessageDao;
import cn.briletia.tickets.model.json.CityList;
import cn.briletia.tickets.model.json.IllegalParkingInfo;
import cn.briletia.tickets.model.json.Initialization;
import cn.briletia.tickets.model.json.Message;
import cn.briletia.tickets.network.ApiRequests;
import cn.briletia.tickets.request.CityListTask;
import cn.briletia.tickets.request.IllegalParkingInfoTask;
import cn.briletia.tickets.request.InitializationTask;
import cn.briletia.tickets.request.MessageListTask;
import cn.briletia.tickets.util.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The request path through the app's own tasks against the API stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    private Context context;
    /**
     * Replaced in each setUp, so per-test switches such as stop or setUnavailable reach the
     * instance that is running.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // StandIn.start clears the app's singletons first, so no cache holder or clock offset
        // carries over from an earlier test.
        server = StandIn.start(context);
    }

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /** Runs the task and lets the main looper deliver its result. */
    private static void run(RequestTask task) throws InterruptedException {
        // AsyncTask hands its result back through the main looper, which Robolectric does not run
        // by itself, so the loop idles it every 10 ms for up to 20 s.
        task.execute();
        long deadline = System.currentTimeMillis() + 20000;
        while (task.getStatus() != AsyncTask.Status.FINISHED && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails on timeout instead of returning with the callback never run.
        assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
    }

    /** Runs the task; true when its callback got onSuccess. */
    private static boolean succeeds(RequestTask task) throws InterruptedException {
        // A one-element array, since the anonymous callback can only capture effectively final
        // locals; onFailure leaves it false.
        final boolean[] success = new boolean[1];
        task.setCallback(new ResultCallback() {
            @Override
            public void onSuccess(RequestTask t, Object result) {
                success[0] = true;
            }

            @Override
            public void onFailure(RequestTask t, Object result) {
            }
        });
        run(task);
        return success[0];
    }

    @Test
    public void messageFetchInsertsMessagesAfterTheNewestStoredOneUnread() throws Exception {
        MessageDao dao = new MessageDao(context);
        Message old = new Message();
        old.setId(1);
        dao.insert(old);
        dao.setUnread(1, false);
        PrefsUtil.putBooleanPref(context, "key_setting_clicked", true);

        // Asks for messages after the stored maximum id, 1 here, ten at most.
        MessageListTask task = new MessageListTask(context, ApiRequests.messagesRequest((int) dao.getMaxId(), 10));
        task.setCallback(new MessageLoadCallback(task, dao, context));
        run(task);

        // The fetch raises the max id from 1 to 3; the two new rows come in unread while row 1 was
        // marked read, so countUnread is 2.
        assertEquals(3, dao.getMaxId());
        assertEquals(2, dao.countUnread());
        // The default of true means a missing key would fail too, so the callback must have
        // written false.
        assertEquals(false, PrefsUtil.getBooleanPref(context, "key_setting_clicked", true));
    }

    @Test
    public void cacheHitSkipsTheNetwork() throws Exception {
        assertTrue(succeeds(new CityListTask(context, ApiRequests.citiesRequest())));
        // With the server stopped, the second task can only succeed from what the first one
        // cached; 6 is the city count it returned.
        server.stop();

        CityListTask cached = new CityListTask(context, ApiRequests.citiesRequest());
        assertTrue(succeeds(cached));
        assertEquals(6, ((CityList) cached.getResult()).size());
    }

    @Test
    public void configFallsBackToTheCachedCopyOnANon200Reply() throws Exception {
        assertTrue(succeeds(new InitializationTask(context, ApiRequests.initializationRequest())));
        // An error reply rather than a refused connection, so the task must fall back to the
        // config the first fetch stored.
        server.setUnavailable(true);

        InitializationTask task = new InitializationTask(context, ApiRequests.initializationRequest());
        assertTrue(succeeds(task));
        assertEquals("1.1", ((Initialization) task.getResult()).getCurrent_release().getVersion_name());
    }

    @Test
    public void anErrorReplyToTheClockRetryLeavesTheCachedConfigAsItWas() throws Exception {
        assertTrue(succeeds(new InitializationTask(context, ApiRequests.initializationRequest())));
        // An hour behind puts the next request outside the allowed clock skew, forcing a clock
        // correction and a retry; goDownAfter(1) lets one more request through, so the retry meets
        // the error reply.
        TimeUtils.setServerTime(System.currentTimeMillis() - 3600 * 1000L);
        server.goDownAfter(1);
        assertTrue(succeeds(new InitializationTask(context, ApiRequests.initializationRequest())));

        // A third fetch still yields 1.1, showing the error reply left the stored config
        // untouched.
        InitializationTask task = new InitializationTask(context, ApiRequests.initializationRequest());
        assertTrue(succeeds(task));
        assertEquals("1.1", ((Initialization) task.getResult()).getCurrent_release().getVersion_name());
    }

    @Test
    public void clockOffByMoreThanFiveMinutesIsCorrectedAndRetried() throws Exception {
        // An hour is far beyond the five minutes the test name allows.
        TimeUtils.setServerTime(System.currentTimeMillis() - 3600 * 1000L);

        IllegalParkingInfoTask task = new IllegalParkingInfoTask(context, ApiRequests.illegalParkingRequest(116.4074, 39.9042));
        assertTrue(succeeds(task));

        // The refused reply resets the offset, bringing TimeUtils back to within 5 s of the local
        // clock.
        assertTrue(Math.abs(TimeUtils.currentTimeMillis() - System.currentTimeMillis()) < 5000);
        assertEquals(3, ((IllegalParkingInfo) task.getResult()).getIllegal_parking_addresses().length);
        // The refused request and its one retry.
        assertEquals(2, server.getApiRequestCount());
    }
}

package cn.briletia.tickets;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import cn.briletia.stub.server.ApiServer;
import cn.briletia.tickets.activity.ChooseSelectedCity;
import cn.briletia.tickets.activity.SplashActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Starts the app as the launcher would, with the API stand-in on this machine: the real
 * Application from the manifest, then SplashActivity, following every screen the app opens; then
 * starts it a second time. Prints each screen reached and writes a PNG of it to target/screens/.
 * Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = Application.class)
public class LaunchApp {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer(ApiServer.DEFAULT_PORT);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void launch() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Deque<Activity> shown = new ArrayDeque<>();
        shown.push(splash);
        Activity reached = show(AppDriver.follow(shown, 8000));
        if (reached instanceof ChooseSelectedCity) {
            // A fresh install asks for a city: pick the first one, as a person would.
            ListView cities = reached.findViewById(R.id.listview);
            cities.performItemClick(cities.getChildAt(0), 0, 0);
            reached = show(AppDriver.follow(shown, 8000));
        }
        View guide = reached.findViewById(R.id.splash_page);
        if (guide != null && guide.isShown()) {
            // The first start of a version shows the guide: tap it away.
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
            }
            show(AppDriver.follow(shown, 5000));
        }

        // A second start, as a new process with the first one's data (the ad's image cached).
        while (!shown.isEmpty()) {
            shown.pop().finish();
        }
        StandIn.restart(RuntimeEnvironment.getApplication());
        shown.push(Robolectric.buildActivity(SplashActivity.class).setup().get());
        show(AppDriver.follow(shown, 8000));
    }

    private static Activity show(Activity reached) throws Exception {
        File png = AppDriver.screenshot(reached, new File("target/screens"));
        System.out.println("Screen reached: " + reached.getClass().getName());
        System.out.println("Screenshot: " + png.getAbsolutePath());
        return reached;
    }
}

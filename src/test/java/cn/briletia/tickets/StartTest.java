/*
 * Checks a cold start on a fresh install: after StandIn.reset, the runtime application is the
 * app's Application subclass and getAppContext returns it. SplashActivity, followed for up to 3000
 * ms by AppDriver, ends on the city picker.
 */
package cn.briletia.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.briletia.tickets.activity.ChooseSelectedCity;
import cn.briletia.tickets.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts: the manifest's Application, then the launcher, which opens its next screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensThePickerOnAFreshInstall() throws Exception {
        // Only reset is called and no server starts, so the base URL stays at the address no
        // server answers.
        StandIn.reset(RuntimeEnvironment.getApplication());
        assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
        assertEquals(RuntimeEnvironment.getApplication(), Application.getAppContext());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity next = AppDriver.follow(splash, 3000);
        assertEquals(ChooseSelectedCity.class, next.getClass());
    }
}

package cn.briletia.tickets;

import android.app.Activity;

import cn.briletia.stub.server.ApiServer;
import cn.briletia.tickets.activity.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app as the launcher would, with the API stand-in on this machine: the real
 * Application from the manifest, then SplashActivity, following every screen the app opens. Prints
 * the screen reached and writes a PNG of it to target/screens/. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer(ApiServer.DEFAULT_PORT);
        server.start();
    }

    @Test
    public void launch() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity reached = AppDriver.follow(splash, 8000);
        File png = AppDriver.screenshot(reached, new File("target/screens"));
        System.out.println("Screen reached: " + reached.getClass().getName());
        System.out.println("Screenshot: " + png.getAbsolutePath());
        server.stop();
    }
}

/*
 * Checks that a click on AboutUsActivity's R.id.back view finishes the activity; no server or
 * reset is needed.
 */
package cn.briletia.tickets.activity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.briletia.tickets.R;

@RunWith(RobolectricTestRunner.class)
public class BaseFrameActivityTest {
    @Test
    public void titleBarBackTapFinishesTheScreen() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}

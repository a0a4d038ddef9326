package cn.briletia.tickets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Drives the app as a person would under Robolectric: runs the main looper in step with real time
 * (the request tasks work on real threads), and starts each activity the shown one starts.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Lets the app run for about this many milliseconds of both looper and real time. */
    public static void run(long millis) {
        for (long spent = 0; spent < millis; spent += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity the intent names, as the system would. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the app from this activity for up to the given time, following every activity started
     * and handing a finished activity's result back to the one below it, and returns the one shown
     * last.
     */
    public static Activity follow(Activity activity, long millis) throws ClassNotFoundException {
        Deque<Activity> shown = new ArrayDeque<>();
        shown.push(activity);
        return follow(shown, millis);
    }

    /** The same, on the stack of activities shown so far, top first. */
    public static Activity follow(Deque<Activity> shown, long millis) throws ClassNotFoundException {
        for (long spent = 0; spent < millis; spent += 250) {
            run(250);
            Activity top = shown.peek();
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                shown.push(start(next));
            } else if (top.isFinishing() && shown.size() > 1) {
                shown.pop();
                shadowOf(shown.peek()).receiveResult(top.getIntent(), shadowOf(top).getResultCode(),
                        shadowOf(top).getResultIntent());
            }
        }
        return shown.peek();
    }

    /** Writes a PNG of the activity's window. */
    public static File screenshot(Activity activity, File dir) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        dir.mkdirs();
        File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

/*
 * Small UI helpers: a text message that fades in, stays for a given time and then fades out, and a
 * pass-through to the share dialog.
 */
package cn.briletia.tickets.util;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.briletia.tickets.R;

public class UiHelper {
    /**
     * Does nothing for a null view or an activity that is finishing. The view is made visible and
     * starts fading in before its text is set. A FadeOutRunnable posted to the view then hides it
     * after duration milliseconds.
     */
    public static void showFadingText(Activity activity, TextView textView, final String message, long duration) {
        if (textView == null || activity == null || activity.isFinishing())
            return;
        final Animation fadeIn = AnimationUtils.loadAnimation(activity,
                R.anim.fade_in);
        final Animation fadeOut = AnimationUtils.loadAnimation(activity,
                R.anim.fade_out);
        textView.setVisibility(View.VISIBLE);
        textView.startAnimation(fadeIn);
        textView.setText(message);
        textView.postDelayed(new FadeOutRunnable(textView, fadeOut), duration);
    }

    public static void showShareDialog(FragmentActivity activity) {
        DialogUtils.showShareDialog(activity);
    }
}

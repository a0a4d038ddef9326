/*
 * Posted by UiHelper.showFadingText to run after the display time. It starts the fade-out
 * animation on the text view and sets the view invisible in the same step.
 */
package cn.briletia.tickets.util;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

final class FadeOutRunnable implements Runnable {
    final TextView view;
    final Animation animation;

    FadeOutRunnable(TextView view, Animation animation) {
        this.view = view;
        this.animation = animation;
    }

    @Override
    public void run() {
        view.startAnimation(animation);
        view.setVisibility(View.INVISIBLE);
    }
}

/*
 * Runs when the splash fade-out ends. If a guide page exists, it waits for a touch on the guide;
 * otherwise it reports the splash as dismissed.
 */
package cn.briletia.tickets.widget;

import android.view.animation.Animation;

class SplashAnimationListener implements
		android.view.animation.Animation.AnimationListener {
	final SplashPage splash;

	SplashAnimationListener(SplashPage page) {
		splash = page;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (splash.guideView != null)
			splash.guideView.setOnTouchListener(new SplashTouchListener(this));
		else if (splash.dismissListener != null)
			splash.dismissListener.onSplashDismiss();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}

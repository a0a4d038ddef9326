/*
 * Ends the guide page on the first touch release or cancel. It detaches itself so it acts once,
 * and clears the fade animation's listener so SplashAnimationListener does not run again. It then
 * fades out the whole splash page, clears the new-version flag and notifies the dismiss listener.
 * If the box is checked and a URL is present, it starts the recommended app download.
 */
package cn.briletia.tickets.widget;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import cn.briletia.tickets.global.GlobalConfigs;
import cn.briletia.tickets.util.ApkDownloader;

class SplashTouchListener implements android.view.View.OnTouchListener {
	final SplashAnimationListener animationListener;

	SplashTouchListener(SplashAnimationListener listener) {
		animationListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int act = event.getAction();
		if (act == MotionEvent.ACTION_CANCEL || act == MotionEvent.ACTION_UP) {
			animationListener.splash.guideView.setOnTouchListener(null);
			animationListener.splash.fadeOutAnimation.reset();
			animationListener.splash.fadeOutAnimation
					.setAnimationListener(null);
			animationListener.splash.setVisibility(View.GONE);
			animationListener.splash
					.startAnimation(animationListener.splash.fadeOutAnimation);
			GlobalConfigs.getIns(animationListener.splash.getContext())
					.setNewVersion(false);
			if (animationListener.splash.dismissListener != null)
				animationListener.splash.dismissListener.onSplashDismiss();
			if (animationListener.splash.installCheckBox != null)
				if (animationListener.splash.installCheckBox.isChecked()
						&& !TextUtils
								.isEmpty(animationListener.splash.recommendUrl))
					ApkDownloader.getInstance(animationListener.splash.context)
							.download(animationListener.splash.recommendUrl);
		}
		// Returns true for every action, including down and move, so the guide view's own touch
		// handling does not run.
		return true;
	}
}

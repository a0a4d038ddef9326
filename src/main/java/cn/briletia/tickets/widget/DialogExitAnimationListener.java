/*
 * Dismisses the owning dialog fragment once its slide-out animation ends, so the dialog stays
 * visible while the exit plays.
 */
package cn.briletia.tickets.widget;

import android.view.animation.Animation;

class DialogExitAnimationListener implements
		android.view.animation.Animation.AnimationListener {
	final CustomDialogFragment owner;

	DialogExitAnimationListener(CustomDialogFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.dismiss();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}

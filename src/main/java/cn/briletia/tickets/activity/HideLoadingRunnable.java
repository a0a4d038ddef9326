/*
 * Hides the progress view with a fade-out, and only if it is visible at that moment, so repeated
 * runs change nothing.
 */
package cn.briletia.tickets.activity;

import android.view.View;

class HideLoadingRunnable implements Runnable {
	final BaseFrameActivity activity;
	
	HideLoadingRunnable(BaseFrameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		if (activity.progressView.getVisibility() == View.VISIBLE) {
			activity.progressView.setVisibility(View.INVISIBLE);
			if (activity.fadeOutAnimation != null)
				activity.progressView.startAnimation(activity.fadeOutAnimation);
		}
	}
}

/*
 * Wraps a caller's click listener so the owning dialog starts its slide-out before the caller's
 * handler runs; unlike the default handler, it reports nothing to the host activity.
 */
package cn.briletia.tickets.widget;

import android.view.View;

class WrappedButtonClickListener implements android.view.View.OnClickListener {
	final CustomDialogFragment owner;
	final android.view.View.OnClickListener listener;

	WrappedButtonClickListener(CustomDialogFragment fragment,
			android.view.View.OnClickListener clickListener) {
		owner = fragment;
		listener = clickListener;
	}

	@Override
	public void onClick(View v) {
		owner.startExitAnimation();
		listener.onClick(v);
	}
}

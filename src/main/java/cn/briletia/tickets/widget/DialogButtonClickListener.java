/*
 * Default button and close handler: it starts the owner's slide-out, then reports the clicked
 * view's id to the activity bound in onAttach.
 */
package cn.briletia.tickets.widget;

import android.view.View;

class DialogButtonClickListener implements android.view.View.OnClickListener {
	final CustomDialogFragment owner;

	DialogButtonClickListener(CustomDialogFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(View v) {
		owner.startExitAnimation();
		owner.clickListener.onButtonClick(v.getId());
	}
}

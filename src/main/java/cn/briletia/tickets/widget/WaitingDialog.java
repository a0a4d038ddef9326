/*
 * Non-cancelable progress dialog whose content is a WavingPoints animation; it starts on show and
 * stops on dismiss.
 */
package cn.briletia.tickets.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;

import cn.briletia.tickets.R;

public class WaitingDialog extends ProgressDialog {

	public WaitingDialog(Context context) {
		super(context);
		setCancelable(false);
	}

	@Override
	public void dismiss() {
		WavingPoints wp = (WavingPoints) findViewById(R.id.waving);
		// A dialog never shown has no content view yet.
		if (wp != null)
			wp.stop();
		super.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_wavingpoints);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	/**
	 * super.show() creates the dialog and runs onCreate, so the content view exists before this
	 * lookup.
	 */
	@Override
	public void show() {
		super.show();
		WavingPoints wp = (WavingPoints) findViewById(R.id.waving);
		wp.start();
	}
}

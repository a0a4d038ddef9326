/*
 * Consumes Enter key events on the city screen, so the Enter key never reaches the view's own
 * handling; every other key returns false and is processed normally.
 */
package cn.briletia.tickets.activity;

import android.view.KeyEvent;
import android.view.View;

class CityEnterKeyListener implements View.OnKeyListener{
	final ChooseCity activity;
	
	CityEnterKeyListener(ChooseCity activity){
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Consume every event of the "enter" button
		return keyCode == KeyEvent.KEYCODE_ENTER;
	}
};

/*
 * Cleans search input as the user types and then passes the text on to the city search.
 */
package cn.briletia.tickets.activity;

import android.text.Editable;
import android.text.TextWatcher;

import cn.briletia.tickets.util.StringUtil;

class CitySearchWatcher implements TextWatcher{
	final ChooseCity activity;
	
	CitySearchWatcher(ChooseCity activity){
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reads the text from the field rather than from s, so the search sees the text after any
		// stripping.
		activity.onSearchTextChanged(activity.searchEdit.getText());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String origin = s.toString();
		String stripped = StringUtil.stripNonNameChars(origin);
		// setText calls this watcher again, but the stripped text is equal to itself on that
		// second pass, so the calls stop there.
		if (!origin.equals(stripped)) {
			activity.searchEdit.setText(stripped);
		}
		// The cursor is moved to the end, because replacing the text would otherwise leave it out
		// of place.
		activity.searchEdit.setSelection(activity.searchEdit
				.length());
	}
}

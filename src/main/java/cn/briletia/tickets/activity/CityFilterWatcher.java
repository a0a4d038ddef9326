/*
 * Cleans the city search text as the user types and passes the final text on to
 * ChooseCity.onSearchTextChanged.
 */
package cn.briletia.tickets.activity;

import android.text.Editable;
import android.text.TextWatcher;

import cn.briletia.tickets.util.StringUtils;

class CityFilterWatcher implements TextWatcher {
	final ChooseCity activity;

	CityFilterWatcher(ChooseCity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable s) {
		activity.onSearchTextChanged(s);
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String rawInput = s.toString();
		String filtered = StringUtils.filterInvalidChars(rawInput);
		// Only rewrites the field when filtering removed something; the cursor is moved to the end
		// on every change.
		if (!rawInput.equals(filtered))
			activity.searchEdit.setText(filtered);
		activity.searchEdit.setSelection(activity.searchEdit.length());
	}
}

/*
 * On each selection, passes the chosen spinner entry's toString text to the activity's
 * searchStation. An empty selection does nothing.
 */
package com.solvano.subwayinfo;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

	final MainSubwayinfoActivity activity;

	SpinnerSelectionListener(MainSubwayinfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		String spinnerText = parent.getItemAtPosition(position).toString();
		activity.searchStation(spinnerText);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}

package com.solvano.subwayinfo;

import android.widget.Toast;

import com.google.android.vending.licensing.LicenseCheckerCallback;

/**
 * Answer of the license check: only an allowed license sets up the app and loads its data.
 */
class LicenseCallback implements LicenseCheckerCallback {

	final MainSubwayinfoActivity activity;

	LicenseCallback(MainSubwayinfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void allow(int reason) {
		// License answers can arrive off the UI thread, so the work is posted to it.
		activity.runOnUiThread(activity::setUpAppDirectory);
	}

	@Override
	public void dontAllow(int reason) {
		activity.runOnUiThread(() -> {
			Toast.makeText(activity, activity.getString(R.string.message_license), Toast.LENGTH_LONG).show();
			activity.finish();
		});
	}

	@Override
	public void applicationError(int errorCode) {
		// An error during the check counts as a refusal: a toast, then finish.
		dontAllow(errorCode);
	}
}

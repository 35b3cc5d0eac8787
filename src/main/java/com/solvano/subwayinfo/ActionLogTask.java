package com.solvano.subwayinfo;

/**
 * Sends one user action to the statistics server off the UI thread.
 */
class ActionLogTask extends Thread {

	final String countryIso;
	final String userKey;
	final String action;

	ActionLogTask(String countryIso, String userKey, String action) {
		this.countryIso = countryIso;
		this.userKey = userKey;
		this.action = action;
	}

	@Override
	public void run() {
		// Call start(), not run(); run() alone sends the statistics on the calling thread.
		ApiHelper.sendStatistics(countryIso, userKey, action);
	}
}

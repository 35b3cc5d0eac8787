/*
 * Runs on its own thread: it loads the activity's lists, then sends checkAppVersion's result code
 * as a message to the activity's handler.
 */
package com.solvano.subwayinfo;

class DataLoadThread extends Thread {

	final MainSubwayinfoActivity activity;
	
	DataLoadThread(MainSubwayinfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadDataLists();
		activity.handler.sendEmptyMessage(ApiHelper.checkAppVersion(activity));
	}
	
}

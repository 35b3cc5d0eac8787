/*
 * On ExitLoader's message, puts the station name, platform and note into the exit tab's views,
 * then calls showExitInfo.
 */
package com.solvano.subwayinfo;

import android.os.Handler;
import android.os.Message;

/**
 * Fills the exit screen once ExitLoader's query is done.
 */
class ExitHandler extends Handler {
	final StationExit exit;

	ExitHandler(StationExit exit) {
		this.exit = exit;
	}

	@Override
	public void handleMessage(Message msg) {
		// The name is StationArrive's static field.
		exit.centertxt.setText(StationArrive.stationName);
		exit.prevtxt.setText(StationExit.stationPlatform);
		exit.nexttxt.setText(StationExit.stationNote);
		exit.showExitInfo();
	}
}

/*
 * Clears the loading dialog and fills the arrival screen's text views with what ArriveLoadThread
 * stored. It runs when that thread sends its empty message: the station fields, the two arrival
 * minutes, and up to eight of today's times.
 */
package com.solvano.subwayinfo;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

/**
 * Fills the arrival screen once ArriveLoadThread is done.
 */
class ArriveHandler extends Handler {
	final StationArrive arrive;

	ArriveHandler(StationArrive arrive) {
		this.arrive = arrive;
	}

	@Override
	public void handleMessage(Message msg) {
		// The null and isShowing checks let this run whether or not a loading dialog is up for
		// this load.
		if (arrive.loadingDialog != null && arrive.loadingDialog.isShowing()) {
			arrive.loadingDialog.dismiss();
		}
		arrive.centertxt.setText(StationArrive.stationName);
		arrive.prevtxt.setText(StationArrive.stationPlatform);
		arrive.nexttxt.setText(StationArrive.stationNote);

		arrive.timetxt1.setText("발곡 방면 다음 열차: " + arrive.arrivalMinutes[0] + "분 후");
		arrive.timetxt2.setText("탑석 방면 다음 열차: " + arrive.arrivalMinutes[1] + "분 후");

		// today's times, in order
		TextView[] times = { arrive.timetxt3, arrive.timetxt4, arrive.timetxt5, arrive.timetxt6,
				arrive.timetxt7, arrive.timetxt8, arrive.timetxt9, arrive.timetxt10 };
		for (int i = 0; i < times.length; i++) {
			// Eight views take the first eight times. When todayTimes is shorter, the rest are
			// blanked: three times leave views four to eight empty rather than holding text from
			// an earlier load. Times past the eighth are not shown.
			times[i].setText(i < arrive.todayTimes.length ? arrive.todayTimes[i] : "");
		}
	}
}

package com.solvano.subwayinfo;

/**
 * Loads the selected station and the minutes to its next trains off the UI thread.
 */
class ArriveLoadThread extends Thread {
	final StationArrive arrive;

	ArriveLoadThread(StationArrive arrive) {
		this.arrive = arrive;
	}

	@Override
	public void run() {
		arrive.queryStation();
		// the minutes toward each end of the line, read by ArriveHandler
		arrive.arrivalMinutes = arrive.fetchArrivalMinutes(arrive.stationNameToCode(StationArrive.stationName));
		// Sent last, so ArriveHandler reads arrivalMinutes only after this thread has set it.
		arrive.uiHandler.sendEmptyMessage(0);
	}
}

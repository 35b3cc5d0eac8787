package com.solvano.subwayinfo;

import android.app.Application;

import java.util.ArrayList;

/**
 * Application object shared across screens. The station tabs read getExitItems, the main screen's
 * banners getStationItems and the exit screen getTransferItems. Each getter returns null until its
 * setter has been called.
 */
public class VMMEUN extends Application {

	private ArrayList stationItems;
	private ArrayList exitItems;
	private ArrayList transferItems;

	public ArrayList getStationItems() {

		return stationItems;
	}

	public void setStationItems(ArrayList stationItems2) {

		this.stationItems = stationItems2;
	}

	public ArrayList getExitItems() {

		return exitItems;
	}

	public void setExitItems(ArrayList exitItems2) {

		this.exitItems = exitItems2;
	}

	public ArrayList getTransferItems() {

		return transferItems;
	}

	public void setTransferItems(ArrayList transferItems2) {

		this.transferItems = transferItems2;
	}
}

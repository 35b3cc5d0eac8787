package com.solvano.subwayinfo;

import android.app.Application;

import java.util.ArrayList;

/**
 * Application object shared across screens. The station tabs read getAdBarItems, the main screen's
 * banners getBannerItems and the exit screen getExitAdItems. Each getter returns null until its
 * setter has been called.
 */
public class VMMEUN extends Application {

	private ArrayList bannerItems;
	private ArrayList adBarItems;
	private ArrayList exitAdItems;

	public ArrayList getBannerItems() {

		return bannerItems;
	}

	public void setBannerItems(ArrayList bannerItems) {

		this.bannerItems = bannerItems;
	}

	public ArrayList getAdBarItems() {

		return adBarItems;
	}

	public void setAdBarItems(ArrayList adBarItems) {

		this.adBarItems = adBarItems;
	}

	public ArrayList getExitAdItems() {

		return exitAdItems;
	}

	public void setExitAdItems(ArrayList exitAdItems) {

		this.exitAdItems = exitAdItems;
	}
}

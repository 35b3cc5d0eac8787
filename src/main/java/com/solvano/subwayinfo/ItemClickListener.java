/*
 * Opens the tapped banner. The view's Integer tag indexes the application's banner list, and the
 * item's name is opened as a store page when its code is "y" and as a URI otherwise. Names that
 * are null or "n" are ignored.
 */
package com.solvano.subwayinfo;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

	final MainSubwayinfoActivity activity;

	ItemClickListener(MainSubwayinfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		final int index = ((Integer) view.getTag()).intValue();
		final String packageName = ((StationItem) activity.application.getBannerItems().get(index)).getName();
		final String appGubun = ((StationItem) activity.application.getBannerItems().get(index)).getCode();
		if (packageName != null && !packageName.equals("n")) {
			if (appGubun.equals("y")) {
				ApiHelper.openMarket(packageName, activity);
			} else {
				ApiHelper.openUrl(packageName, activity);
			}
		}
	}

}

/*
 * Moves the transfer screen to the station in its previous label, unless the label shows the
 * placeholder 없음.
 */
package com.solvano.subwayinfo;

import android.view.View;

class TransferPrevListener implements View.OnClickListener {
  final StationTransfer transferActivity;

  TransferPrevListener(StationTransfer activity) {
    this.transferActivity = activity;
  }
  @Override
  public void onClick(View v) {
    if (((String) transferActivity.prevtxt.getText()).equals("없음")) {
      return;
    }
    
    StationArrive.stationName = (String) transferActivity.prevtxt.getText();
    // Removes "< " and then every space, e.g. "< A B" becomes "AB", before reloading.
    StationArrive.stationName = StationArrive.stationName.replace("< ", "").replace(" ", "");
	transferActivity.loadData();
  }
}

/*
 * Moves the transfer screen to the station in its next label, unless the label shows the
 * placeholder 없음.
 */
package com.solvano.subwayinfo;

import android.view.View;

class TransferNextListener implements View.OnClickListener {
  final StationTransfer transferActivity;

  TransferNextListener(StationTransfer activity) {
    this.transferActivity = activity;
  }
  @Override
  public void onClick(View v) {
    if (((String) transferActivity.nexttxt.getText()).equals("없음")) {
      return;
    }
    
    StationArrive.stationName = (String) transferActivity.nexttxt.getText();
    // Removes "< " and then every space, e.g. "< A B" becomes "AB", before reloading.
    StationArrive.stationName = StationArrive.stationName.replace("< ", "").replace(" ", "");
	transferActivity.loadData();
  }
}

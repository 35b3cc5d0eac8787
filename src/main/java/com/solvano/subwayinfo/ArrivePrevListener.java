package com.solvano.subwayinfo;

import android.view.View;
import android.widget.TextView;

/**
 * Moves the arrival screen to the station named by the tapped text; "없음" marks the end of the line.
 */
class ArrivePrevListener implements View.OnClickListener {
  final StationArrive arriveActivity;

  ArrivePrevListener(StationArrive activity) {
    this.arriveActivity = activity;
  }
  @Override
  public void onClick(View v) {
    String station = ((TextView) v).getText().toString();
    if (station.equals("없음")) {
      return;
    }
    StationArrive.stationName = station.replace("< ", "").replace(" ", "");
    arriveActivity.loadData();
  }
}

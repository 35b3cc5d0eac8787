package com.solvano.subwayinfo;

import android.view.View;
import android.widget.TextView;

/**
 * Moves the exit screen to the station named by the tapped text; "없음" marks the end of the line.
 */
class ExitPrevListener implements View.OnClickListener {
  final StationExit exitActivity;

  ExitPrevListener(StationExit activity) {
    this.exitActivity = activity;
  }
  @Override
  public void onClick(View v) {
    String station = ((TextView) v).getText().toString();
    if (station.equals("없음")) {
      return;
    }
    StationArrive.stationName = station.replace("< ", "").replace(" ", "");
    exitActivity.loadData();
  }
}

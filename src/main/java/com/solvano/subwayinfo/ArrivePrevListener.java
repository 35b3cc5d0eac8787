package com.solvano.subwayinfo;

import android.view.View;
import android.widget.TextView;

/**
 * Moves a station tab to the station named by the tapped text and reloads it; "없음" marks the end
 * of the line.
 */
class ArrivePrevListener implements View.OnClickListener {
  final Runnable reload;

  ArrivePrevListener(StationArrive activity) {
    this(activity::loadData);
  }

  ArrivePrevListener(Runnable reload) {
    this.reload = reload;
  }
  @Override
  public void onClick(View v) {
    String station = ((TextView) v).getText().toString();
    // "없음" marks the end of the line, so nothing is reloaded.
    if (station.equals("없음")) {
      return;
    }
    // Drops "< " and every space, e.g. "< A B" becomes "AB". stationName is static, so every tab
    // that reads it moves to this station.
    StationArrive.stationName = station.replace("< ", "").replace(" ", "");
    reload.run();
  }
}

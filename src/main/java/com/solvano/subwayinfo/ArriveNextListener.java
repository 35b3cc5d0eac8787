package com.solvano.subwayinfo;

/**
 * Tapping the next station's text moves there, as the previous station's does.
 */
class ArriveNextListener extends ArrivePrevListener {

  /**
   * Reloads through StationArrive.loadData, the same as the previous-station listener.
   */
  ArriveNextListener(StationArrive activity) {
    super(activity);
  }
}

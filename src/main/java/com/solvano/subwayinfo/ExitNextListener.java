package com.solvano.subwayinfo;

/**
 * Tapping the next station's text moves there, as the previous station's does.
 */
class ExitNextListener extends ExitPrevListener {

  /**
   * Reloads through StationExit.loadData, as the previous-station listener does.
   */
  ExitNextListener(StationExit activity) {
    super(activity);
  }
}

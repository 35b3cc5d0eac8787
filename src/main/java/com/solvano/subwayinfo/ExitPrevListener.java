package com.solvano.subwayinfo;

/**
 * Moves the exit tab along the line, as on the arrival tab.
 */
class ExitPrevListener extends ArrivePrevListener {

  ExitPrevListener(StationExit activity) {
    // Uses the exit tab's loadData as the reload action instead of the arrival tab's.
    super(activity::loadData);
  }
}

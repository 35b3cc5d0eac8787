package com.solvano.subwayinfo;

/**
 * A banner tap on the exit tab, as on the arrival tab.
 */
class ExitImageListener extends ArriveImageListener {

    ExitImageListener(StationExit exit) {
        // Taps look up the exit tab's own banner list, not the arrival tab's.
        super(exit, exit.adBarItems);
    }
}

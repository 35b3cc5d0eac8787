package com.solvano.subwayinfo;

/**
 * Background thread for an ad event; run currently does nothing, so starting it has no effect.
 */
class AdEventThread extends Thread {
    final DialogADActivity activity;
    AdEventThread(DialogADActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
    }
}

package com.solvano.subwayinfo;

/**
 * Sends the dialog ad's event (activity.extra) to the statistics server off the UI thread.
 */
class AdEventThread extends Thread {
    final DialogADActivity activity;
    AdEventThread(DialogADActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        ApiHelper.sendStatistics(ApiHelper.getCountryIso(activity), ApiHelper.getUserKey(activity), activity.extra);
    }
}

/*
 * Close-button handler for the dialog ad: stores a close label, reports it on a background thread,
 * then finishes the activity.
 */
package com.solvano.subwayinfo;

import android.view.View;

class AdCloseListener implements View.OnClickListener {
    final DialogADActivity adActivity;
    AdCloseListener(DialogADActivity adActivity) {
        this.adActivity = adActivity;
    }
    @Override
    public void onClick(View v) {
        // Set before the thread starts, because the thread reads extra when it runs.
        adActivity.extra = "디아로그광고 확인안함--닫기";
        AdEventThread eventThread = new AdEventThread(adActivity);
        eventThread.start();

        adActivity.finish();
    }
}

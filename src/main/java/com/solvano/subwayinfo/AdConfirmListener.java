/*
 * Confirm-button handler for the dialog ad: opens its target if it has one, reports a confirm
 * label in the background, then finishes.
 */
package com.solvano.subwayinfo;

import android.view.View;

class AdConfirmListener implements View.OnClickListener {
    final DialogADActivity adActivity;
    AdConfirmListener(DialogADActivity adActivity) {
        this.adActivity = adActivity;
    }
    @Override
    public void onClick(View v) {
        String name = adActivity.adInfo.getName();
        // A null name or "n" opens nothing; code "y" treats the name as a market target, and any
        // other code treats it as a URL.
        if (name != null && !name.equals("n")) {
            if(adActivity.adInfo.getCode().equals("y")) {
                adActivity.openMarket(name);
            } else {
                adActivity.openUrl(name);
            }
        }

        adActivity.extra = "디아로그광고 확인함";
        AdEventThread eventThread = new AdEventThread(adActivity);
        eventThread.start();

        adActivity.finish();
    }
}

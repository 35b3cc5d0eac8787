package com.solvano.subwayinfo;

import android.view.View;

class AdConfirmListener implements View.OnClickListener {
    final DialogADActivity exitActivity;
    AdConfirmListener(DialogADActivity exitActivity) {
        this.exitActivity = exitActivity;
    }
    @Override
    public void onClick(View v) {
        // A name of "n" or null skips navigation, but the confirm event is still recorded and the
        // screen still closes.
        String name = exitActivity.adInfo.getName();
        if (name != null && !name.equals("n")) {
            // Code "y" opens the market; any other code opens a URL.
            if(exitActivity.adInfo.getCode().equals("y")) {
                exitActivity.openMarket(name);
            } else {
                exitActivity.openUrl(name);
            }
        }

        exitActivity.extra = "디아로그광고 확인함";
        AdEventThread eventThread = new AdEventThread(exitActivity);
        eventThread.start();

        exitActivity.finish();
    }
}

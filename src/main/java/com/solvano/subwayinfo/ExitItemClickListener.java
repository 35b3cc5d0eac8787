/*
 * Click handler for the exit screen's ad item: it opens the first ad entry in the market or as a
 * URL.
 */
package com.solvano.subwayinfo;

import android.view.View;

class ExitItemClickListener implements View.OnClickListener {
    final ExitActivity exitActivity;
    ExitItemClickListener(ExitActivity exitActivity) {
        this.exitActivity = exitActivity;
    }
    @Override
    public void onClick(View v) {
        // Expects adList to hold at least one entry, and only entry 0 is ever used.
        String name = exitActivity.adList.get(0).getName();

        if (name != null && !name.equals("n")) {
            if(exitActivity.adList.get(0).getCode().equals("y")) {
                ApiHelper.openMarket(name, exitActivity);
            } else {
                ApiHelper.openUrl(name, exitActivity);
            }
        }
    }
}

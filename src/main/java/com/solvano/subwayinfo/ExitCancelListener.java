/*
 * Cancel handler for the exit screen; it only finishes the exit activity.
 */
package com.solvano.subwayinfo;

import android.view.View;

class ExitCancelListener implements View.OnClickListener {
    final ExitActivity exitActivity;

    ExitCancelListener(ExitActivity exitActivity) {
        this.exitActivity = exitActivity;
    }
    @Override
    public void onClick(View v) {
        exitActivity.finish();
    }
}

/*
 * Leaves the exit screen for the main subway screen by starting MainSubwayinfoActivity, then
 * finishing the exit activity so it does not stay behind.
 */
package com.solvano.subwayinfo;

import android.content.Intent;
import android.view.View;

class ExitMainListener implements View.OnClickListener {
    final ExitActivity exitActivity;
    ExitMainListener(ExitActivity exitActivity) {
        this.exitActivity = exitActivity;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(exitActivity, MainSubwayinfoActivity.class);
        exitActivity.startActivity(intent);
        exitActivity.finish();
    }
}

package com.solvano.subwayinfo;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * A banner tap on a station tab: opens the ad's market page when its code is "y", else its URL.
 */
class ArriveImageListener implements View.OnClickListener {
    final Context context;
    final ArrayList items;

    ArriveImageListener(StationArrive arrive) {
        this(arrive, arrive.adBarItems);
    }

    ArriveImageListener(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        // The tapped view's tag must be an Integer index into items; a missing tag or an index out
        // of range throws.
        StationItem item = (StationItem) items.get((Integer) v.getTag());
        String name = item.getName();
        // A null name or "n" makes the tap do nothing.
        if (name != null && !name.equals("n")) {
            // Code "y" opens the market page, and any other code opens the name as a URL.
            if (item.getCode().equals("y")) {
                ApiHelper.openMarket(name, context);
            } else {
                ApiHelper.openUrl(name, context);
            }
        }
    }
}

/*
 * Click handler for the ad bar on the transfer screen: it uses the clicked view's tag to pick an
 * adBarItems entry and opens it.
 */
package com.solvano.subwayinfo;

import android.view.View;

class TransferItemClickListener implements View.OnClickListener {
    final StationTransfer transfer;
    TransferItemClickListener(StationTransfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public void onClick(View v) {
        // The view must carry an Integer tag; a missing tag fails on unboxing.
        int position = (Integer) v.getTag();
        String name = transfer.adBarItems.get(position).getName();
        String mode = transfer.adBarItems.get(position).getCode();
        if (name != null && !name.equals("n")) {
            if (mode.equals("y")) {
                ApiHelper.openMarket(name, transfer);
            } else {
                ApiHelper.openUrl(name, transfer);
            }
        }
    }
}

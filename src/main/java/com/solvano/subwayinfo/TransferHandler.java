/*
 * Handles the message that LoadTransferThread sends after fetching transfers, and updates the
 * StationTransfer screen. It closes the loading dialog, shows the station name, platform and note,
 * and binds the fetched items to the list.
 */
package com.solvano.subwayinfo;

import android.os.Handler;
import android.os.Message;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TransferHandler extends Handler {
    final StationTransfer transfer;
    TransferHandler(StationTransfer transfer) {
        this.transfer = transfer;
    }

    public void handleMessage(Message msg) {

        if(transfer.loadingDialog != null&& transfer.loadingDialog.isShowing()) {
            transfer.loadingDialog.dismiss();
        }
        // A name longer than 10 characters of the form "A(B)" is rewritten in the shared static
        // StationArrive.stationName, with "(B)" on a second line. A long name without brackets
        // keeps one line but gets text size 28.
        if(StationArrive.stationName.length() > 10) {
            Pattern pattern = Pattern.compile("(.+)\\((.+)\\)"); //추출할 패턴
            Matcher matcher = pattern.matcher(StationArrive.stationName.trim());
            if(matcher.find()) {
                StationArrive.stationName = matcher.group(1) + "\n(" + matcher.group(2) + ")";
            } else {
                transfer.centertxt.setTextSize(28);
            }
        }
        transfer.centertxt.setText(StationArrive.stationName.trim());

        transfer.prevtxt.setText(StationTransfer.stationPlatform);
        transfer.nexttxt.setText(StationTransfer.stationNote);

        transfer.transferAdapter = new TransferAdapter(transfer, transfer.transferItems);
        transfer.transferListview.setAdapter(transfer.transferAdapter);

    }
};

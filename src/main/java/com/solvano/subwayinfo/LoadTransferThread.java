package com.solvano.subwayinfo;

/**
 *  사용자가 선택한 역의 환승정보를 읽어오는 스레드
 */

public class LoadTransferThread extends Thread {
    final StationTransfer transfer;
    public LoadTransferThread(StationTransfer transfer) {
        this.transfer = transfer;
    }
    @Override
    public void run() {

        // queryTransfer must run before fetchTransfers, and both run off the UI thread; the UI is
        // only touched after the handler message.
        transfer.queryTransfer();
        transfer.transferItems = transfer.fetchTransfers(transfer.transferCode(StationArrive.stationName));
        //얻어온 리스트를 adapter에 바인딩
        transfer.uiHandler.sendEmptyMessage(0);

    }
}

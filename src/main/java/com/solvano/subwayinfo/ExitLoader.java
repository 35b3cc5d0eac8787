/*
 * Runs StationExit's database lookup off the UI thread, then signals its uiHandler with message 0.
 */
package com.solvano.subwayinfo;

public class ExitLoader extends Thread {

  final StationExit exit;

  public ExitLoader(StationExit activity) {
    super();
    this.exit = activity;
  }

  @Override
  public void run() {
    exit.queryExit();
    exit.uiHandler.sendEmptyMessage(0);
  }
}

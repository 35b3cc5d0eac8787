package com.solvano.subwayinfo.data;

/**
 * One bus transfer of a station: the exit, the bus, its route and where to transfer.
 */
public class BusTransferItem {

	/**
	 * Plain holder: each field stays null until it is set.
	 */
	private String busExit;
	private String bus;
	private String busLine;
	private String busTransfer;

	public String getBusExit() {
		return busExit;
	}

	public void setBusExit(String busExit) {
		this.busExit = busExit;
	}

	public String getBus() {
		return bus;
	}

	public void setBus(String bus) {
		this.bus = bus;
	}

	public String getBusLine() {
		return busLine;
	}

	public void setBusLine(String busLine) {
		this.busLine = busLine;
	}

	public String getBusTransfer() {
		return busTransfer;
	}

	public void setBusTransfer(String busTransfer) {
		this.busTransfer = busTransfer;
	}
}

/*
 * Any message starts a loop that calls the service's checkDialogAd and then sleeps for an hour,
 * repeating while running is true. It blocks this looper's thread throughout, and a stop is only
 * seen after the current sleep ends.
 */
package com.solvano.subwayinfo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

final class LoginCheckHandler extends Handler {

	final LoginCheckService service;

	public LoginCheckHandler(LoginCheckService service, Looper looper) {
		super(looper);
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		while (service.running) {
			service.checkDialogAd();
			SystemClock.sleep(60 * 60 * 1000l);
		}
	}

}

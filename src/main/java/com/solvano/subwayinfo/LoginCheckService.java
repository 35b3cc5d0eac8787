package com.solvano.subwayinfo;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.IBinder;

/**
 * Looks for a new dialog ad while it runs, on a looper of its own.
 */
public class LoginCheckService extends Service {

	/**
	 * volatile, so the false written in onDestroy is seen by the check thread.
	 */
	volatile boolean running;
	HandlerThread checkThread;

	@Override
	public void onCreate() {
		super.onCreate();
		running = true;
		checkThread = new HandlerThread("LoginCheck");
		checkThread.start();
		// The handler is bound to checkThread's looper, so the check runs off the main thread.
		new LoginCheckHandler(this, checkThread.getLooper()).sendEmptyMessage(0);
	}

	@Override
	public void onDestroy() {
		running = false;
		// quit() ends the looper, which lets checkThread finish after the service is destroyed.
		checkThread.quit();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Opens the current dialog ad once for this user: when it differs from the one the user last
	 * saw, it is recorded as seen and shown.
	 */
	void checkDialogAd() {
		String userKey = ApiHelper.getUserKey(this);
		String lastSeen = ApiHelper.fetchDialogAdText(userKey);
		// A "bad" answer stops here, before any ad is fetched, recorded or shown.
		if (lastSeen.equals("bad")) {
			return;
		}
		StationItem ad = ApiHelper.fetchDialogAd(Environment.getExternalStorageDirectory().getPath() + "/vmm",
				getString(R.string.present_packagename), ApiHelper.getLanguageCode(this));
		// The mark is recorded before the ad is shown, so a later check with the same mark opens
		// nothing.
		if (ad.getLevel() == 1 && !ad.getMark().equals(lastSeen)) {
			ApiHelper.updateDialogAd(userKey, ad.getMark());
			Intent intent = new Intent(this, DialogADActivity.class);
			// Starting an activity from a service needs a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("name", ad.getName());
			intent.putExtra("code", ad.getCode());
			intent.putExtra("line", ad.getLine());
			startActivity(intent);
		}
	}
}

/*
 * Closes the loading dialog if it is showing, then acts on the message code: 1 shows the banner
 * images, 0 shows a non-cancelable VersionCheckDialog, and 2, 3 and 4 each show a toast and finish
 * the activity. Any other code only closes the dialog. The values 0 to 3 are the ones
 * checkAppVersion returns.
 */
package com.solvano.subwayinfo;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class MainHandler extends Handler {

	final MainSubwayinfoActivity activity;

	MainHandler(MainSubwayinfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}

		if (msg.what == 1) {
			activity.showBannerImages();
		} else if (msg.what == 2) { // 네트워크 에러
			Toast.makeText(activity, activity.getString(R.string.message_no_network), Toast.LENGTH_SHORT).show();
			activity.finish();
		} else if (msg.what == 0) {
			VersionCheckDialog dialog = new VersionCheckDialog(activity);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} else if (msg.what == 3) { // 트래픽 초과
			Toast.makeText(activity, activity.getString(R.string.message_traffic_over), Toast.LENGTH_SHORT).show();
			activity.finish();
		} else if (msg.what == 4) {
			Toast.makeText(activity, activity.getString(R.string.message_bad_nom), Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}

}

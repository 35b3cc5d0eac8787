/*
 * Rebuilds the ad from the name, code and line extras of its intent and shows the bitmap that the
 * line extra decodes to. It then hands itself to the confirm and close listeners, which reach back
 * through openMarket and openUrl.
 */
package com.solvano.subwayinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

/**
 * Shows the dialog ad that LoginCheckService found: confirm opens it, close only closes.
 */
public class DialogADActivity extends Activity {

	StationItem adInfo;
	String extra;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title request must come before setContentView, because Android rejects window
		// features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_ad);

		Intent intent = getIntent();
		adInfo = new StationItem();
		adInfo.setName(intent.getStringExtra("name"));
		adInfo.setCode(intent.getStringExtra("code"));
		adInfo.setLine(intent.getStringExtra("line"));

		((ImageView) findViewById(R.id.dialog_ad_image)).setImageBitmap(ApiHelper.decodeBitmap(adInfo.getLine()));
		findViewById(R.id.dialog_ad_confirm).setOnClickListener(new AdConfirmListener(this));
		findViewById(R.id.dialog_ad_close).setOnClickListener(new AdCloseListener(this));
	}

	/**
	 * Both wrappers let the listeners open the ad with this activity as the context.
	 */
	void openMarket(String name) {
		ApiHelper.openMarket(name, this);
	}

	void openUrl(String name) {
		ApiHelper.openUrl(name, this);
	}
}

package com.solvano.subwayinfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Exit screen opened by the back key on the main screen: the exit ad, quit, and back to the main
 * screen.
 */
public class ExitActivity extends Activity {

	ArrayList<StationItem> adList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exit);

		// the exit ads the main screen loaded
		adList = ((VMMEUN) getApplicationContext()).getExitAdItems();
		// Without exit ads the image gets no bitmap and no click listener, but the quit and main
		// buttons are still set up.
		if (adList != null && adList.size() > 0) {
			ImageView adView = (ImageView) findViewById(R.id.exit_ad);
			// Only the first exit ad is shown.
			adView.setImageBitmap(ApiHelper.decodeBitmap(adList.get(0).getLine()));
			adView.setOnClickListener(new ExitItemClickListener(this));
		}
		findViewById(R.id.exit_quit).setOnClickListener(new ExitCancelListener(this));
		findViewById(R.id.exit_main).setOnClickListener(new ExitMainListener(this));
	}
}

package com.solvano.subwayinfo;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Plain dialog with a progress indicator and a loading text, shown while data loads.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		// Must come before setContentView; Android throws when a window feature is requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading_dialog);
	}
}

/*
 * Dialog offering an app update from the Play Store, drawn on a transparent, untitled window from
 * versioncheck_dialog. Both buttons dismiss the dialog and finish the hosting activity. The update
 * button first opens the store page for the package named in present_packagename. The context must
 * be an Activity, because it is cast to one to finish it.
 */
package com.solvano.subwayinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

/**
 *  플레이스토어 버젼확인후 업그레이드
 */
public class VersionCheckDialog extends Dialog implements View.OnClickListener {
    Context context;
    Button exitButton;
    Button cancelButton; // 취소

    public VersionCheckDialog(Context context) {
        super(context);
        this.context = context;
     }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit_cancel:
                dismiss();
                ((Activity)context).finish();
                break;
            case R.id.exit_btn:
                dismiss();
                // The package comes from a string resource, so the store page follows that
                // resource.
                String packageName = context.getString(R.string.present_packagename);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+ packageName));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                ((Activity)context).finish();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must come before setContentView, because Android rejects a window feature requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.versioncheck_dialog);


        // The buttons can be looked up only after setContentView. Both send clicks to onClick,
        // which tells them apart by view id.
        exitButton = (Button) findViewById(R.id.exit_btn);
        exitButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.exit_cancel);
        cancelButton.setOnClickListener(this);
    }
}

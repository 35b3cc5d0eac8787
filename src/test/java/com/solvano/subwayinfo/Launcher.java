/*
 * Starts the app through the package's launch intent and lets the main looper run what setup
 * queued. It prints every shown, non-empty text of the screen and of a showing dialog, plus the
 * latest toast and whether the activity is finishing. The native graphics mode lets the decor view
 * draw into a real bitmap, saved as target/screen.png.
 */
package com.solvano.subwayinfo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The host's part: starts the app as a device does, through its launcher entry, with the server
 * stand-ins up and a storage card mounted; prints what the screen shows and saves it as
 * target/screen.png. Run with: mvn test -Dtest=Launcher
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends ServerTestBase {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the launch intent, not a name in the test, so whichever activity
		// the manifest marks for launch is the one started.
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		// Idling runs messages posted during setup, so the printout shows their effect.
		shadowOf(Looper.getMainLooper()).idle();

		View screen = activity.getWindow().getDecorView();
		System.out.println("== " + main.getName());
		print(screen);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only the latest dialog is printed, and only while it is showing.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			print(dialog.getWindow().getDecorView());
		}
		System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("== finishing: " + activity.isFinishing());

		// The bitmap takes the decor view's laid-out size. A zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screen: target/screen.png");
	}

	/**
	 * Walks the view tree depth first and prints each shown TextView with text as one line, with
	 * newlines turned into spaces.
	 */
	static void print(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText().toString().replace('\n', ' '));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

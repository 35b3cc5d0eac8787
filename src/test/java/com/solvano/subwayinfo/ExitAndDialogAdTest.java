/*
 * Drives the exit screen, DialogADActivity and LoginCheckService against ApiServer. It checks
 * which intent each action starts through nextStarted, and what reached the server through
 * ApiServer's recorded state.
 */
package com.solvano.subwayinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import stubs.ApiServer;

public class ExitAndDialogAdTest extends ServerTestBase {

	/**
	 * Builds an ad as the screens read it: the name is the target, code y asks for a market page,
	 * and the line holds the image text.
	 */
	static StationItem ad(String name, String code, String image) {
		StationItem ad = new StationItem();
		ad.setName(name);
		ad.setCode(code);
		ad.setLine(image);
		return ad;
	}

	@Test
	public void exitScreenShowsTheExitAdAndItsButtonsWork() throws Exception {
		// startAllowed loads the exit ads into the application, so this ExitActivity has one to
		// show and to click.
		MainScreenTest.startAllowed();
		ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
		ImageView image = exit.findViewById(R.id.exit_ad);
		// A bitmap on the drawable shows the ad's image was decoded and set.
		assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
		image.performClick();
		assertEquals("http://www.example.com/exit", nextStarted().getDataString());

		((VMMEUN) RuntimeEnvironment.getApplication()).setExitAdItems(new ArrayList<>(List.of(ad("com.solvano.example.taxi", "y", ""))));
		exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
		exit.findViewById(R.id.exit_ad).performClick();
		assertEquals("market://details?id=com.solvano.example.taxi", nextStarted().getDataString());
		exit.findViewById(R.id.exit_quit).performClick();
		assertTrue(exit.isFinishing());
		// Quit finishes the screen and starts nothing.
		assertNull(nextStarted());
	}

	@Test
	public void exitScreenWithoutAdStillOpensTheMainScreen() {
		((VMMEUN) RuntimeEnvironment.getApplication()).setExitAdItems(null);
		ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
		exit.findViewById(R.id.exit_main).performClick();
		assertEquals(MainSubwayinfoActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(exit.isFinishing());
	}

	@Test
	public void newDialogAdIsShownOnceAndRecorded() {
		LoginCheckService service = Robolectric.buildService(LoginCheckService.class).get();
		// The first call records the mark ApiServer serves, 3, for this user and starts
		// DialogADActivity.
		service.checkDialogAd();
		Intent intent = nextStarted();
		assertEquals(DialogADActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("3", ApiServer.dialogAdSeen.get(ApiHelper.getUserKey(service)));
		// Builds the activity from the very intent the service started, so the extras it wrote are
		// the ones read back.
		DialogADActivity dialog = Robolectric.buildActivity(DialogADActivity.class, intent).setup().get();
		ImageView image = dialog.findViewById(R.id.dialog_ad_image);
		assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());

		// The same mark is now recorded as seen, so a second check starts nothing.
		service.checkDialogAd();
		assertNull(nextStarted());

		ApiServer.reset();
		// With ApiServer reset and unreachable, no dialog starts and no mark is recorded.
		ApiServer.reachable = false;
		service.checkDialogAd();
		assertNull(nextStarted());
		assertTrue(ApiServer.dialogAdSeen.isEmpty());
	}

	@Test
	public void dialogAdConfirmOpensTheAdAndCloseOnlyCloses() throws Exception {
		// Code n with a web address makes confirm open it as a URL. The empty line extra still
		// goes through the bitmap decode.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogADActivity.class)
				.putExtra("name", "http://www.example.com/dialog").putExtra("code", "n").putExtra("line", "");
		DialogADActivity dialog = Robolectric.buildActivity(DialogADActivity.class, intent).setup().get();
		dialog.findViewById(R.id.dialog_ad_confirm).performClick();
		assertEquals("http://www.example.com/dialog", nextStarted().getDataString());
		assertTrue(dialog.isFinishing());
		// The action reaches ApiServer asynchronously, so waitFor polls for it instead of
		// asserting at once.
		waitFor(() -> ApiServer.actions.contains("디아로그광고 확인함"));

		dialog = Robolectric.buildActivity(DialogADActivity.class, intent).setup().get();
		dialog.findViewById(R.id.dialog_ad_close).performClick();
		assertNull(nextStarted());
		assertTrue(dialog.isFinishing());
		waitFor(() -> ApiServer.actions.contains("디아로그광고 확인안함--닫기"));
	}

	@Test
	public void serviceRunsItsCheckLoopUntilDestroyed() throws Exception {
		// create() alone runs onCreate, which starts the HandlerThread and posts the first check
		// to its looper.
		ServiceController<LoginCheckService> controller = Robolectric.buildService(LoginCheckService.class).create();
		LoginCheckService service = controller.get();
		assertTrue(service.running);
		// A recorded mark shows the check ran on the service's own looper without a direct call.
		waitFor(() -> !ApiServer.dialogAdSeen.isEmpty());
		controller.destroy();
		assertFalse(service.running);
		// destroy quits that looper, so the thread must end. The bounded join makes a hang fail
		// instead of blocking the run.
		service.checkThread.join(10000);
		assertFalse(service.checkThread.isAlive());
	}
}

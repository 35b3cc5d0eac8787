/*
 * Exercises MainSubwayinfoActivity with Robolectric. It covers the asset database copy and its
 * failure, missing storage or network, and a refused licence. Behind an allowed licence it checks
 * the banner ads, the update offer, and server answers that close the screen. It also checks
 * opening a station from the spinner list and from the map. Several tests join the activity's
 * worker thread or wait for the loading dialog to close before checking.
 */
package com.solvano.subwayinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import com.solvano.subwayinfo.ui.Station;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.ApiServer;

public class MainScreenTest extends ServerTestBase {

	/**
	 * The map's view keys in map order. Key k names views station_k1 and station_k2, and the key
	 * at index i opens stationNames[i + 1], as eachStationOnTheMapOpensIt checks.
	 */
	static final String[] mapKeys = { "balgok", "heryong", "bumgol", "uijeongbu", "cityhall", "heungsun", "joongang",
			"dong_o", "seamal", "bukbu_hall", "hyoja", "gonjae", "au_ryong", "songsan", "topsuk" };

	/** The main screen with its data loaded, behind the licence: the test answers it as allowed. */
	static MainSubwayinfoActivity startAllowed() throws Exception {
		// Calling allow directly runs setUpAppDirectory. Left alone in this environment, the
		// licence check refuses, as licenceRefusedClosesTheScreen shows.
		MainSubwayinfoActivity activity = Robolectric.buildActivity(MainSubwayinfoActivity.class).setup().get();
		new LicenseCallback(activity).allow(0);
		// The dismissed loading dialog marks the end of the load, so callers see the ads, dialogs
		// and toasts it produced.
		waitFor(() -> !activity.loadingDialog.isShowing());
		return activity;
	}

	@Test
	public void startCopiesTheDatabaseAndShowsTheScreen() throws Exception {
		MainSubwayinfoActivity activity = Robolectric.buildActivity(MainSubwayinfoActivity.class).setup().get();
		// Joining the worker waits for the asset copy, so the byte comparison does not race it.
		activity.worker.join();
		byte[] asset;
		try (InputStream in = activity.getAssets().open("subway.db")) {
			asset = in.readAllBytes();
		}
		File copy = new File(StoragePaths.externalStorageDir + "/Android/data/com.androidside.subway/databases/subway.db");
		assertArrayEquals(asset, Files.readAllBytes(copy.toPath()));
		// Sixteen spinner entries: one more than the fifteen map stations.
		assertEquals(16, ((Spinner) activity.findViewById(R.id.spinner_stationname)).getCount());
		assertTrue(activity.findViewById(android.R.id.list).isShown());
		assertTrue(activity.findViewById(R.id.station_topsuk2).isShown());
	}

	@Test
	public void aCopyThatCannotWriteLeavesTheAppRunning() throws Exception {
		// a folder where the database file goes: the copy can't open its file
		File copy = new File(StoragePaths.externalStorageDir + "/Android/data/com.androidside.subway/databases/subway.db");
		// Any earlier file is removed before the folder is made, and the folder is deleted in
		// finally, so it never reaches other tests.
		copy.delete();
		copy.mkdirs();
		List<Throwable> uncaught = new ArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// The worker thread's exceptions would not reach JUnit, so a default handler collects
		// them. The list must stay empty.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
		try {
			Robolectric.buildActivity(MainSubwayinfoActivity.class).setup().get().worker.join();
		} finally {
			// The earlier handler is restored even when setup throws.
			Thread.setDefaultUncaughtExceptionHandler(before);
			copy.delete();
		}
		assertEquals(List.of(), uncaught);
	}

	@Test
	public void withoutStorageDialogFourShows() {
		// With the card removed, the no-storage alert shows and the worker is never started,
		// leaving the field null.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MainSubwayinfoActivity activity = Robolectric.buildActivity(MainSubwayinfoActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.message_no_storage), shadowOf(dialog).getMessage());
		assertEquals(null, activity.worker);
	}

	@Test
	public void withoutNetworkTheScreenCloses() {
		ConnectivityManager connectivity = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi and mobile are both reported disconnected, so no network is seen at all.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		// create() is enough: the toast and finish happen before start or resume.
		MainSubwayinfoActivity activity = Robolectric.buildActivity(MainSubwayinfoActivity.class).create().get();
		assertEquals(activity.getString(R.string.message_no_network), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void licenceRefusedClosesTheScreen() {
		// The refusal acts only once the main looper idles and runs the licence callback's toast
		// and finish.
		MainSubwayinfoActivity activity = Robolectric.buildActivity(MainSubwayinfoActivity.class).create().start().resume().get();
		assertFalse(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.message_license), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void behindTheLicenceBannersFlipAndOpenTheirAds() throws Exception {
		MainSubwayinfoActivity activity = startAllowed();
		assertEquals(1, activity.application.getAdBarItems().size());
		assertEquals(1, activity.application.getExitAdItems().size());
		ViewFlipper flipper = activity.findViewById(R.id.class_list_flipper);
		assertEquals(2, flipper.getChildCount());
		assertTrue(flipper.isFlipping());
		// Each flipper child opens its own ad: the first a market page by package, the second a
		// web address.
		flipper.getChildAt(0).performClick();
		assertEquals("market://details?id=com.solvano.example.busmap", nextStarted().getDataString());
		flipper.getChildAt(1).performClick();
		assertEquals("http://www.example.com/event", nextStarted().getDataString());
	}

	@Test
	public void anotherVersionOffersTheUpdate() throws Exception {
		// A server version other than the app's ends startAllowed with a VersionCheckDialog.
		ApiServer.lists.put("version", List.of(Map.of("s_version", "2.0")));
		startAllowed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof VersionCheckDialog);
		// The update button opens the app's store page and dismisses the dialog.
		dialog.findViewById(R.id.exit_btn).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.solvano.subwayinfo", nextStarted().getDataString());
		assertFalse(dialog.isShowing());

		// A second start with the same version answer shows the dialog again. Cancel dismisses it
		// and starts nothing.
		startAllowed();
		Dialog second = ShadowDialog.getLatestDialog();
		second.findViewById(R.id.exit_cancel).performClick();
		assertFalse(second.isShowing());
		assertEquals(null, nextStarted());
	}

	@Test
	public void serverAnswersThatCloseTheScreen() throws Exception {
		// An unreachable server closes the screen with the no-network message.
		ApiServer.reachable = false;
		MainSubwayinfoActivity activity = startAllowed();
		assertEquals(activity.getString(R.string.message_no_network), ShadowToast.getTextOfLatestToast());

		ApiServer.reset();
		// With the version list removed from the server's answers, the traffic message shows
		// instead.
		ApiServer.lists.remove("version");
		startAllowed();
		assertEquals(activity.getString(R.string.message_traffic_over), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pickingAStationListsItAndOpensIt() throws Exception {
		MainSubwayinfoActivity activity = Robolectric.buildActivity(MainSubwayinfoActivity.class).setup().get();
		activity.worker.join();
		((Spinner) activity.findViewById(R.id.spinner_stationname)).setSelection(14);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = activity.getListView();
		assertEquals(1, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("송산", ((android.widget.TextView) row).getText().toString());
		// performItemClick goes through the list's item listener, so the intent and the logged
		// action are those a user tap would produce.
		list.performItemClick(row, 0, 0);
		Intent intent = nextStarted();
		assertEquals(Station.class.getName(), intent.getComponent().getClassName());
		assertEquals("송산", intent.getStringExtra("StationName"));
		assertEquals("경전철", intent.getStringExtra("StationLine"));
		assertEquals("2000", intent.getStringExtra("StationLocal"));
		// The button-click action reaches ApiServer asynchronously, so waitFor polls for it.
		waitFor(() -> ApiServer.actions.contains("버튼클릭-도착정보-송산"));
	}

	@Test
	public void eachStationOnTheMapOpensIt() throws Exception {
		MainSubwayinfoActivity activity = Robolectric.buildActivity(MainSubwayinfoActivity.class).setup().get();
		for (int i = 0; i < mapKeys.length; i++) {
			for (String area : new String[] { "1", "2" }) {
				// Ids are looked up by name. A missing view name gives id 0 and fails here on a
				// null view.
				activity.findViewById(activity.getResources().getIdentifier("station_" + mapKeys[i] + area, "id",
						activity.getPackageName())).performClick();
				Intent intent = nextStarted();
				assertEquals(Station.class.getName(), intent.getComponent().getClassName());
				assertEquals(MainSubwayinfoActivity.stationNames[i + 1], intent.getStringExtra("StationName"));
			}
		}
		// Waits for the action logged by the last station tapped, the one at the end of the line.
		waitFor(() -> ApiServer.actions.contains("맵클릭-도착정보-탑석"));
	}

	@Test
	public void backOpensTheExitScreen() {
		MainSubwayinfoActivity activity = Robolectric.buildActivity(MainSubwayinfoActivity.class).create().start().resume().get();
		// Back starts ExitActivity and finishes the main screen.
		activity.onBackPressed();
		assertEquals(ExitActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}

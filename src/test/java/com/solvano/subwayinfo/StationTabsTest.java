/*
 * Drives the station screen and its three tabs under Robolectric against the local servers:
 * installDatabase supplies the station rows, and OperatorServer supplies the timetable that each
 * arrival tab is checked against. station builds ui.Station from the intent that the main screen
 * sends. tab selects a tab, takes the intent that TabIntents recorded for it, and builds that
 * activity from the intent. Each tab test then clicks the previous and next labels and idles the
 * main looper until the loading dialog closes or the centre label changes.
 */
package com.solvano.subwayinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.internal.policy.PhoneWindow;
import com.solvano.subwayinfo.ui.Station;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import stubs.OperatorServer;

@Config(shadows = { StationTabsTest.RealTabActivity.class, StationTabsTest.RealTabHost.class,
		StationTabsTest.RealTabSpec.class, StationTabsTest.TabIntents.class })
public class StationTabsTest extends ServerTestBase {

	@Before
	public void selectStation() throws Exception {
		// The tabs' queries run against the copied database and the line held in
		// StationArrive.stationLine, so both must be in place before each test.
		installDatabase();
		StationArrive.stationLine = "경전철";
	}

	/** ui.Station opened for station, as the main screen opens it. */
	static Station station(String station) {
		Intent intent = new Intent().putExtra("StationName", station).putExtra("StationLine", "경전철").putExtra("StationLocal", "2000");
		// setup takes the activity through create and resume, so the tab host and its tab widget
		// exist when this returns.
		return Robolectric.buildActivity(Station.class, intent).setup().get();
	}

	/** The tab's activity, started with the intent that ui.Station gives it. */
	static <T extends Activity> T tab(String station, int tab, Class<T> type) {
		station(station).getTabHost().setCurrentTab(tab);
		// started is static and never cleared, so it grows from test to test; only its last entry,
		// the intent for the tab just selected, is used.
		Intent intent = TabIntents.started.get(TabIntents.started.size() - 1);
		// This guards against reading the intent of a tab other than the one asked for.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The arrival tab once it has loaded. */
	static StationArrive arrive(String station) throws Exception {
		StationArrive arrive = tab(station, 0, StationArrive.class);
		// The tab loads on a background thread behind a dialog, and the dismissal only runs once
		// waitFor idles the main looper.
		waitFor(() -> !arrive.loadingDialog.isShowing());
		return arrive;
	}

	/** Minutes to the replacement timetable's next train, as the arrival tab counts them. */
	static long nextTrain(List<String> times) {
		LocalDateTime now = LocalDateTime.now();
		// Each "HH:mm" time is turned into minutes after today's midnight, so "24:05" is 1445.
		// Times already past are dropped, and the smallest gap is returned. For example, at 23:50
		// the times 23:45 and 24:05 give -5 and 15, so the result is 15. Integer division
		// truncates toward zero, so a train 30 seconds past gives 0 and is kept. getAsLong throws
		// if no time is left.
		return times.stream().mapToLong(time -> ChronoUnit.MILLIS.between(now, LocalDate.now().atStartOfDay()
				.plusMinutes(Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3)))) / 60000)
				.filter(minutes -> minutes >= 0).min().getAsLong();
	}

	static void assertMinutes(StationArrive arrive, int place) throws Exception {
		String toFirst = arrive.timetxt1.getText().toString();
		String toLast = arrive.timetxt2.getText().toString();
		// Each label's prefix names a direction, matching OperatorServer.times, where true means
		// trains toward 발곡 and false means trains toward 탑석.
		assertTrue(toFirst, toFirst.startsWith("발곡 방면 다음 열차: ") && toLast.startsWith("탑석 방면 다음 열차: "));
		long expected = nextTrain(OperatorServer.times(place, true));
		// All non-digits are stripped, so the prefix must contain no digits. A one-minute slack
		// covers the tab and this method reading the clock at different moments.
		assertTrue(toFirst, Math.abs(Long.parseLong(toFirst.replaceAll("\\D", "")) - expected) <= 1);
		expected = nextTrain(OperatorServer.times(place, false));
		assertTrue(toLast, Math.abs(Long.parseLong(toLast.replaceAll("\\D", "")) - expected) <= 1);
	}

	/** Robolectric's TabHost shadows stand in for the whole tab host: these let the real one run. */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** Robolectric can't start a tab's activity: this keeps the intent each tab is given. */
	@Implements(LocalActivityManager.class)
	public static class TabIntents {
		static final List<Intent> started = new ArrayList<>();

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			started.add(intent);
			// A PhoneWindow with no content gives the tab host a window to show, because no tab
			// activity is created here.
			return new PhoneWindow(RuntimeEnvironment.getApplication());
		}
	}

	@Test
	public void stationHasThreeTabsWithTheChosenOneHighlighted() {
		Station station = station("범골");
		TabWidget tabs = station.getTabHost().getTabWidget();
		String[] labels = { "도착정보", "출구정보", "환승정보" };
		for (int i = 0; i < 3; i++) {
			TextView label = tabs.getChildTabViewAt(i).findViewById(android.R.id.title);
			assertEquals(labels[i], label.getText().toString());
			ImageView icon = tabs.getChildTabViewAt(i).findViewById(android.R.id.icon);
			assertTrue(icon.isShown() && icon.getDrawable() != null);
		}
		// Only the selected tab gets the orange background, and selecting tab 2 turns tab 0 back
		// to white.
		assertEquals(Color.parseColor("#fd8d00"), ((ColorDrawable) tabs.getChildAt(0).getBackground()).getColor());
		station.getTabHost().setCurrentTab(2);
		assertEquals(Color.WHITE, ((ColorDrawable) tabs.getChildAt(0).getBackground()).getColor());
		assertEquals(Color.parseColor("#fd8d00"), ((ColorDrawable) tabs.getChildAt(2).getBackground()).getColor());
	}

	@Test
	public void arrivalShowsTheStationItsTrainsAndMovesAlongTheLine() throws Exception {
		StationArrive arrive = arrive("범골");
		assertEquals("범골", arrive.centertxt.getText().toString());
		assertEquals("회룡", arrive.prevtxt.getText().toString());
		assertEquals("경전철의정부", arrive.nexttxt.getText().toString());
		// 범골 is place 2 in OperatorServer's order, counted from 0 at 발곡.
		assertMinutes(arrive, 2);
		assertTrue(arrive.timetxt3.getText().toString().matches("발곡방면 첫차 \\d\\d:\\d\\d"));
		assertTrue(arrive.timetxt6.getText().toString().matches("탑석방면 막차 \\d\\d:\\d\\d"));
		assertEquals("", arrive.timetxt7.getText().toString());

		arrive.prevtxt.performClick();
		waitFor(() -> !arrive.loadingDialog.isShowing());
		assertEquals("회룡", arrive.centertxt.getText().toString());
		assertMinutes(arrive, 1);
		arrive.prevtxt.performClick();
		waitFor(() -> !arrive.loadingDialog.isShowing());
		assertEquals("발곡", arrive.centertxt.getText().toString());
		assertEquals("없음", arrive.prevtxt.getText().toString());
		// 발곡 is the first station, so its previous label reads 없음. Clicking it opens no dialog, so
		// the check that follows needs no wait.
		arrive.prevtxt.performClick();
		assertTrue(!arrive.loadingDialog.isShowing());
		arrive.nexttxt.performClick();
		waitFor(() -> !arrive.loadingDialog.isShowing());
		assertEquals("회룡", arrive.centertxt.getText().toString());

		SQLiteDatabase cache = SQLiteDatabase.openDatabase(arrive.getDatabasePath("station_cache.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		// 회룡 was shown twice but is listed once, so a station appears in viewed only once per
		// line.
		try (Cursor viewed = cache.rawQuery("SELECT name FROM viewed WHERE line = '경전철' ORDER BY name", null)) {
			List<String> names = new ArrayList<>();
			while (viewed.moveToNext()) {
				names.add(viewed.getString(0));
			}
			assertEquals(List.of("발곡", "범골", "회룡"), names);
		}
		cache.close();
	}

	@Test
	public void arrivalOfSongsanFetchesItsMinutes() throws Exception {
		StationArrive arrive = arrive("송산");
		// 송산 is place 13 and the last station is 14, so both directions still have trains and
		// nextTrain finds a time in each.
		assertMinutes(arrive, 13);
		// no train leaves the end of the line toward it: the tab still loads
		arrive.nexttxt.performClick();
		waitFor(() -> !arrive.loadingDialog.isShowing());
		assertEquals("탑석", arrive.centertxt.getText().toString());
	}

	@Test
	public void exitShowsTheStationsExitsAndMovesAlongTheLine() throws Exception {
		// the station the arrival tab left selected
		StationArrive.stationName = "어룡";
		StationExit exit = tab("어룡", 1, StationExit.class);
		// The exit tab is waited on through its centre label rather than a loading dialog.
		waitFor(() -> exit.centertxt.getText().toString().equals("어룡"));
		assertEquals("곤제", exit.prevtxt.getText().toString());
		assertEquals("1번 출구\n어룡 마을", exit.exittxt1.getText().toString());
		assertEquals("4번 출구\n용현 산업단지", exit.exittxt4.getText().toString());

		exit.nexttxt.performClick();
		waitFor(() -> exit.centertxt.getText().toString().equals("송산"));
		assertEquals("2번 출구\n민락 지구", exit.exittxt2.getText().toString());
		// An exit that 송산 lacks leaves its label empty after moving from 어룡.
		assertEquals("", exit.exittxt3.getText().toString());
		exit.prevtxt.performClick();
		waitFor(() -> exit.centertxt.getText().toString().equals("어룡"));
	}

	@Test
	public void transferListsTheBusesAndMovesAlongTheLine() throws Exception {
		StationArrive.stationName = "탑석";
		StationTransfer transfer = tab("탑석", 2, StationTransfer.class);
		waitFor(() -> !transfer.loadingDialog.isShowing());
		assertEquals("탑석", transfer.centertxt.getText().toString());
		// 탑석 is the end of the line, so the next label reads 없음.
		assertEquals("없음", transfer.nexttxt.getText().toString());
		ListView list = transfer.transferListview;
		assertEquals(2, list.getCount());
		// The adapter builds row 1 with no view to reuse, so this checks the station's second
		// transfer row as it is first drawn.
		android.view.View row = list.getAdapter().getView(1, null, list);
		assertEquals("2번 출구", ((TextView) row.findViewById(R.id.txt_busexit)).getText().toString());
		assertEquals("1-1", ((TextView) row.findViewById(R.id.txt_bus)).getText().toString());
		assertEquals("탑석역 - 용현동", ((TextView) row.findViewById(R.id.txt_busline)).getText().toString());
		assertEquals("탑석 공원", ((TextView) row.findViewById(R.id.txt_bustransfer)).getText().toString());

		transfer.prevtxt.performClick();
		waitFor(() -> !transfer.loadingDialog.isShowing());
		assertEquals("송산", transfer.centertxt.getText().toString());
		// The count follows the transfers.txt rows for each station, here one for 송산.
		assertEquals(1, transfer.transferListview.getCount());
		transfer.nexttxt.performClick();
		waitFor(() -> !transfer.loadingDialog.isShowing());
		assertEquals("탑석", transfer.centertxt.getText().toString());
	}

	@Test
	public void bannerTapOnEachTabOpensTheAd() throws Exception {
		StationItem ad = new StationItem();
		// For an ad with code "y", the name is opened as a market link; for code "n", the name is
		// opened as the link itself. /nowhere.png is not among the server's images, so it answers
		// 404, and the banners must still respond to taps.
		ad.setName("com.solvano.example.weather");
		ad.setCode("y");
		ad.setLine("/nowhere.png");
		StationItem page = new StationItem();
		page.setName("http://www.example.com/bar");
		page.setCode("n");
		page.setLine("/nowhere.png");
		((VMMEUN) RuntimeEnvironment.getApplication()).setAdBarItems(new ArrayList<>(List.of(ad, page)));
		StationArrive.stationName = "흥선";
		List<Class<? extends Activity>> tabs = List.of(StationArrive.class, StationExit.class, StationTransfer.class);
		for (int i = 0; i < tabs.size(); i++) {
			Activity activity = tab("흥선", i, tabs.get(i));
			ViewFlipper flipper = activity.findViewById(R.id.mapactivity_list_flipper);
			// The flipper's children follow the order of the ad list, so child 0 is the market ad
			// and child 1 is the page.
			flipper.getChildAt(0).performClick();
			assertEquals("market://details?id=com.solvano.example.weather", nextStarted().getDataString());
			flipper.getChildAt(1).performClick();
			assertEquals("http://www.example.com/bar", nextStarted().getDataString());
		}
	}
}

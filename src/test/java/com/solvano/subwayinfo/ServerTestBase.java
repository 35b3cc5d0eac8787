package com.solvano.subwayinfo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import stubs.ApiServer;
import stubs.Servers;

/** Starts the server stand-ins and mounts external storage, as a phone with a card has it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	/**
	 * Runs before every test. Servers.start only starts once per JVM, but ApiServer.reset undoes
	 * list, user and action changes left by the previous test.
	 */
	@Before
	public void startServers() throws Exception {
		Servers.start();
		ApiServer.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Runs the main looper until condition holds, as background threads post to it. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The condition is checked before the deadline, so one that already holds returns without
		// idling the looper; otherwise it polls every 20 ms for up to 20 s.
		for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The station database, copied by the main screen as on a first start. */
	static File installDatabase() throws Exception {
		// Waits for the worker thread, so the copy is complete before a test opens the file.
		Robolectric.buildActivity(MainSubwayinfoActivity.class).create().get().worker.join();
		return new File(StoragePaths.externalStorageDir + "/Android/data/com.androidside.subway/databases/subway.db");
	}
}

/*
 * Checks two things. Every written form of one phone number gives the same user key. A version
 * check registers a new user once and then logs the same user in.
 */
package com.solvano.subwayinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.ApiServer;

public class ApiHelperTest extends ServerTestBase {

	/**
	 * Sets the line number the telephony manager reports, then derives the key from it.
	 */
	static String keyOf(String line1Number) {
		Application context = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(line1Number);
		return ApiHelper.makeUserKey(context);
	}

	@Test
	public void everyFormOfANumberGivesOneKey() {
		String key = keyOf("01012348282");
		// The international form with and without the plus sign, and the form without the leading
		// zero, must all match the local form's key. The form is the assertion message.
		for (String form : new String[] { "+821012348282", "821012348282", "1012348282" }) {
			assertEquals(form, key, keyOf(form));
		}
		assertEquals(key, ApiHelper.getUserKey(RuntimeEnvironment.getApplication()));
		// A missing number and an empty one must give the same key.
		String noNumber = keyOf(null);
		assertEquals(noNumber, keyOf(""));
	}

	@Test
	public void versionCheckRegistersANewUserThenLogsItIn() {
		Application context = RuntimeEnvironment.getApplication();
		assertEquals(1, ApiHelper.checkAppVersion(context));
		String key = ApiHelper.getUserKey(context);
		// After the first check the server holds this key with the value n. The second check must
		// add no second user.
		assertEquals("n", ApiServer.users.get(key));
		assertEquals(1, ApiHelper.checkAppVersion(context));
		assertEquals(1, ApiServer.users.size());
	}
}

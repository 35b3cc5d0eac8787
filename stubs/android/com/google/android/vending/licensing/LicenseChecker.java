/*
 * Stand-in for the Google Play licensing client and its licence server (no registry serves it).
 * There is no licence server here: every check is refused. The answer comes later on the main
 * thread, as the real check answers after onCreate.
 */
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {

	/**
	 * Context, policy and key are ignored; the real checker lets the policy decide and uses the
	 * key to verify the server's answer.
	 */
	public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
	}

	public void checkAccess(final LicenseCheckerCallback callback) {
		new Handler(Looper.getMainLooper()).post(() -> callback.dontAllow(0));
	}
}

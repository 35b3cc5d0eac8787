/*
 * Stand-in for the Google Play licensing client (no registry serves it): the callback through which
 * LicenseChecker answers.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {

	void allow(int reason);

	void dontAllow(int reason);

	void applicationError(int errorCode);
}

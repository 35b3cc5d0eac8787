/*
 * Stand-in for the Google Play licensing client (no registry serves it): the policy that
 * LicenseChecker is given. It keeps nothing, since the stand-in server refuses every check.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {

	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}

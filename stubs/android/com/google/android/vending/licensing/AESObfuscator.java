/*
 * Stand-in for the Google Play licensing client (no registry serves it): the obfuscator that
 * ServerManagedPolicy is given. Nothing is stored, so nothing is obfuscated.
 */
package com.google.android.vending.licensing;

public class AESObfuscator {

	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}

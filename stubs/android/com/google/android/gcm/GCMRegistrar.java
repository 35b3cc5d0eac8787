/*
 * Stand-in for the GCM client (no registry serves it). There is no push service here: a
 * registration is never answered, so no registration id is ever given.
 */
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

	private GCMRegistrar() {
	}

	/**
	 * Sends nothing, unlike the real client, which sends a registration intent to the push
	 * service.
	 */
	public static void register(Context context, String... senderIds) {
	}

	public static String getRegistrationId(Context context) {
		return "";
	}
}

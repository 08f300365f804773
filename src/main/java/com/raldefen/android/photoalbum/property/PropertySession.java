package com.raldefen.android.photoalbum.property;

import android.content.Context;

/**
 * The album's stored settings.
 */
public class PropertySession {

	private static final String PREFERENCES_NAME = "PropertySession";
	private static final String KEY_SECRET_STATUS = "SecretStatus";

	/**
	 * Whether the password lock is on; off unless it has been set.
	 */
	public static boolean getSecretStatus(Context ctx) {
		return ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
				.getBoolean(KEY_SECRET_STATUS, false);
	}
}

/*
 * Stand-in for the maker's update service client, which cannot be had here. The real one asks the
 * update server for a newer version and offers a download; with no server, no update is ever
 * known, so nothing is shown.
 */
package com.solvalix.lib.updateuitility;

import android.app.Activity;

public class UpdateUtility {

	public static void checkForUpdate(Activity activity) {
	}
}

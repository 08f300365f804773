/*
 * Stand-in for the ad banner helper: ad services cannot be had here. It adds no banner, so the ad
 * slot stays empty.
 */
package com.raldefen.android.common.ad;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdMobSupport {

	public static void addAdMobOnView(Activity activity, RelativeLayout layout) {
	}
}

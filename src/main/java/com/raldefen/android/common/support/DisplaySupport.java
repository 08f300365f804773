package com.raldefen.android.common.support;

import android.content.Context;
import android.graphics.RectF;
import android.util.DisplayMetrics;

/**
 * Screen measures: dip to pixel conversion and the screen size in pixels.
 */
public class DisplaySupport {

	/** Rounds to the nearest pixel, e.g. 11 dip at density 1.5 gives 17. */
	public static int dipToPx(Context ctx, int dip) {
		return (int) (dip * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The screen as a rect from (0,0) to (widthPixels, heightPixels). */
	public static RectF deviceScreenSize(Context ctx) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		return new RectF(0, 0, dm.widthPixels, dm.heightPixels);
	}
}

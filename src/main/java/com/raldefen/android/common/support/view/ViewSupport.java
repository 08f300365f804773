package com.raldefen.android.common.support.view;

import android.graphics.PointF;
import android.view.View;

public class ViewSupport {

	/**
	 * The point is in the view's own coordinates, as MotionEvent.getX/getY give it.
	 */
	public static boolean isPointInView(PointF localPt, View v) {
		return localPt.x >= 0 && localPt.x <= v.getWidth() && localPt.y >= 0 && localPt.y <= v.getHeight();
	}
}

package com.raldefen.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rule-of-thirds grid over the camera preview: two vertical and two horizontal lines.
 */
public class CustomGrid extends View {

	private final Paint paint = new Paint();

	public CustomGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.argb(0xaa, 0xff, 0xff, 0xff));
		paint.setStrokeWidth(1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		for (int i = 1; i < 3; i++) {
			canvas.drawLine(w * i / 3f, 0, w * i / 3f, h, paint);
			canvas.drawLine(0, h * i / 3f, w, h * i / 3f, paint);
		}
	}
}

package com.raldefen.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar drawn upright, 0 at the bottom and max at the top. A drag sets the progress and sends
 * the scale handler a Message whose obj is the scale, progress / max in 0..1, as text.
 */
public class CustomVerticalSeekBar extends SeekBar {

	private Handler scaleHandler;

	public CustomVerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScaleHandler(Handler handler) {
		scaleHandler = handler;
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
			float fromBottom = Math.max(0, Math.min(1, 1 - event.getY() / getHeight()));
			setProgress(Math.round(fromBottom * getMax()));
			// The thumb is placed from the rotated size, so it is placed again here.
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			if (scaleHandler != null) {
				Message msg = scaleHandler.obtainMessage();
				msg.obj = String.valueOf(getProgress() / (float) getMax());
				scaleHandler.sendMessage(msg);
			}
		}
		return true;
	}
}

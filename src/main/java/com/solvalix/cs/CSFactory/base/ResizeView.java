/*
 * Shows the picture for the resize screen by drawing the working bitmap stretched into curRect.
 * The activity's bars and presets grow or shrink that rectangle around the centre of oriRect, the
 * rectangle captured at first layout. Saving ignores the on-screen rectangle and renders the
 * original picture at the pixel size held by ResizeActivity.
 */
package com.solvalix.cs.CSFactory.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.solvalix.cs.CSFactory.view.TapDetectingView;

public class ResizeView extends TapDetectingView {

	private RectF curRect;
	private RectF oriRect;

	public RectF getOriRect() {
		return oriRect;
	}

	public void setOriRect(RectF oriRect) {
		this.oriRect = oriRect;
	}

	private ResizeActivity resizeAct;

	public ResizeView(Context context) {
		super(context);
		// The cast means this view can only be created with a ResizeActivity as its context.
		resizeAct = (ResizeActivity) context;
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Both rectangles are captured on the first layout only, and oriRect is a copy, so later
		// edits to curRect leave the baseline intact. changeRect, both change*Progress methods and
		// reset depend on this layout having run.
		if (null == curRect) {
			curRect = this.getCurrentRect();
		}
		if (null == oriRect) {
			oriRect = new RectF(curRect);
		}
	}

	@Override
	public Bitmap saveCurrentImage() {
		float width = resizeAct.getCurWidth();
		float height = resizeAct.getCurHeight();
		this.setResultPicture(Bitmap.createBitmap((int) width, (int) height,
				Bitmap.Config.ARGB_8888));
		setResultCanvas(new Canvas(this.getResultPicture()));
		RectF resultRect = new RectF(0, 0, width, height);
		// A null source rect draws the whole picture, scaled to fill the new bitmap.
		this.getResultCanvas().drawBitmap(this.getOrginPicture(), null,
				resultRect, null);
		return this.getResultPicture();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(this.imageDO.getModifyBitmap(), null, curRect, null);
	}

	public void changeRect(float width, float height) {
		float dx = (width - oriRect.width()) / 2;
		float dy = (height - oriRect.height()) / 2;

		float left = oriRect.left - dx;
		float right = oriRect.right + dx;
		curRect.left = left;
		curRect.right = right;

		float top = oriRect.top - dy;
		float bottom = oriRect.bottom + dy;
		curRect.top = top;
		curRect.bottom = bottom;
		this.invalidate();
	}

	public float changeWidthProgress(int sub) {
		// sub is a percentage of the baseline: oriRect 40..440 with sub 50 gives width 200, dx
		// -100, and a rect of 140..340 with the same centre.
		float resultWidth = oriRect.width() * sub / 100;
		float dx = (resultWidth - oriRect.width()) / 2;
		float left = oriRect.left - dx;
		float right = oriRect.right + dx;
		curRect.left = left;
		curRect.right = right;
		this.invalidate();
		return resultWidth;
	}

	public float changeHeightProgress(int sub) {
		float resultHeight = oriRect.height() * sub / 100;
		float dy = (resultHeight - oriRect.height()) / 2;

		float top = oriRect.top - dy;
		float bottom = oriRect.bottom + dy;
		curRect.top = top;
		curRect.bottom = bottom;
		this.invalidate();
		return resultHeight;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Never consumes a touch, so the activity's listener sees it.
		return false;
	}

	@Override
	public void releaseObjects() {
		super.releaseObjects();
		
		curRect = null;
		oriRect = null;
		resizeAct = null;
	}

	@Override
	public void reset() {
		super.reset();
		// Puts the rectangle back to the one captured at first layout.
		curRect.set(oriRect);
		this.invalidate();
	}
}

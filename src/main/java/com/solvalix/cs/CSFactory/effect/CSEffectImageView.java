/*
 * Image view for the effect screens that shows either the original picture or one effected copy of
 * it, drawn into the inherited currentRect. setEffect replaces the copy with a new one built by
 * the effects service. reset drops the copy and restores initialRect. saveCurrentImage returns
 * whichever picture is shown.
 */
package com.solvalix.cs.CSFactory.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.solvalix.cs.CSFactory.view.TapDetectingView;
import com.solvalix.effects.service.CSImageEffectsService;

public class CSEffectImageView extends TapDetectingView {
	CSImageEffectsService imageEffectsService = null;

	public CSEffectImageView(Context context) {
		super(context);
		imageEffectsService = new CSImageEffectsService(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns false, so touch events are not consumed here.
		return false;
	}
	/**
	 * 给图片设置特效。
	 * 
	 * @param eId
	 *            特效的id。
	 * */
	public void setEffect(int eId) {
		// The old effected bitmap is recycled before it is replaced, and the new one is built from
		// the original, so effects never stack: choosing Flash and then Darken shows only Darken.
		if (resultPicture != null) {
			if (!resultPicture.isRecycled()) {
				resultPicture.recycle();
			}
			resultPicture = null;
		}
		resultPicture = imageEffectsService.getEffectedImageByImage(eId,
				getOrginPicture());
		invalidate();
	}

	@Override
	public Bitmap saveCurrentImage() {
		return (resultPicture != null) ? getResultPicture() : getOrginPicture();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (resultPicture != null) {
			// A null source rect draws the whole bitmap scaled into currentRect.
			canvas.drawBitmap(resultPicture, null, currentRect, null);
		} else {
			canvas.drawBitmap(getOrginPicture(), null, currentRect, null);
		}
	}

	@Override
	public void reset() {
		// 初始化currentRect
		setCurrentRect(initialRect);
		if (resultPicture != null) {
			if (!resultPicture.isRecycled()) {
				resultPicture.recycle();
			}
			resultPicture = null;
		}
		invalidate();
	}
}

/*
 * Shows a picture under a crop frame and cuts it on request. The frame mask is created on the
 * first layout, once the view has a size, and from then on it takes every one-finger touch first.
 * Only when the mask reports MOVING_BACKGROUND does the base class also handle the touch and move
 * the picture. cutImage swaps in the clipped bitmap, centred in the view, while reset restores the
 * picture captured at construction and the rectangle captured at first layout.
 */
package com.solvalix.cs.CSFactory.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.solvalix.cs.CSFactory.view.TapDetectingView;

public class CropView extends TapDetectingView {
	CropFrameMask frameMask = null;
	/**
	 * The picture as it was at construction; reset puts it back.
	 */
	Bitmap srcImage = null;
	/**
	 * A copy of the first laid-out rectangle; reset puts it back.
	 */
	RectF srcSubViewRect = null;

	public CropView(Context context) {
		super(context);

		srcImage = getOrginPicture();
	}

	@Override
	public Bitmap saveCurrentImage() {

		// After cutImage this is the cropped bitmap.
		return this.getOrginPicture();
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// The view's size is only known after layout, so the mask is built here, once; touches and
		// draws that come earlier are skipped by the null checks.
		if (null == frameMask) {

			int imageSize[] = { this.getOrginPicture().getWidth(),
					this.getOrginPicture().getHeight() };
			float bounds[] = { this.getWidth(), this.getHeight() };

			frameMask = new CropFrameMask(this.getCurrentRect(), imageSize,
					bounds);
		}

		if (null == srcSubViewRect) {
			srcSubViewRect = new RectF(this.getCurrentRect());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (frameMask != null) {
			this.frameMask.onDraw(canvas);
		}
	}

	@Override
	public void oneFingerTouchBegan(MotionEvent event) {

		if (frameMask != null) {
			PointF touch = new PointF(event.getX(), event.getY());
			this.frameMask.touchBegan(touch);

			// Only a background drag is passed on to the base class.
			if (this.frameMask.currentState == CropFingerStation.MOVING_BACKGROUND) {
				super.oneFingerTouchBegan(event);
			}
		}
		this.invalidate();
	}

	@Override
	public void oneFingerTouchMove(MotionEvent event) {
		if (frameMask != null) {
			PointF touch = new PointF(event.getX(), event.getY());
			this.frameMask.touchMoved(touch);

			if (this.frameMask.currentState == CropFingerStation.MOVING_BACKGROUND) {
				super.oneFingerTouchMove(event);
			}
		}
		this.invalidate();
	}

	@Override
	public void oneFingerTouchEnd(MotionEvent event) {
		if (frameMask != null) {
			PointF touch = new PointF(event.getX(), event.getY());
			this.frameMask.touchEnded(touch);

			if (this.frameMask.currentState == CropFingerStation.MOVING_BACKGROUND) {
				super.oneFingerTouchEnd(event);
			}
		}
		this.invalidate();
	}

	@Override
	public void releaseObjects() {
		super.releaseObjects();

		if (null != frameMask) {
			frameMask.releaseObjects();
			frameMask = null;
		}

		srcImage = null;
		srcSubViewRect = null;

		System.gc();
	}

	public void cutImage() {
		// Requires a prior layout, since frameMask is created in onLayout.
		float oldBounds[] = this.frameMask.getCurrentBounds(this
				.getOrginPicture());

		Bitmap newImage = this.frameMask.ClipImage(this.getOrginPicture(), flagsDrawFilter);

		// center the cropped image inside this view
		float transferX = this.getLeft() + this.getWidth() / 2.0f
				- oldBounds[0] / 2.0f;
		float transferY = this.getTop() + this.getHeight() / 2.0f
				- oldBounds[1] / 2.0f;

		RectF oldFrame = new RectF(transferX, transferY, transferX
				+ oldBounds[0], transferY + oldBounds[1]);

		this.setCurrentRect(oldFrame);
		this.setOrginPicture(newImage);
		// The mask is pointed at the new rectangle before initialize, and again after
		// initClipPoints together with the new image size.
		this.frameMask.backGroundRect = this.getCurrentRect();
		this.frameMask.initialize();

		this.frameMask.initClipPoints(new PointF(oldFrame.centerX(),
				oldFrame.centerY()), oldBounds);

		this.frameMask.backGroundRect = this.getCurrentRect();
		this.frameMask.backGroundImageSize = new int[]{this
				.getOrginPicture().getWidth(), this.getOrginPicture()
				.getHeight()};

		System.gc();

		this.invalidate();
	}

	@Override
	public void reset() {
		this.setOrginPicture(srcImage);
		// A copy, so that later changes to the current rect leave the saved one untouched.
		this.setCurrentRect(new RectF(srcSubViewRect));

		// Keeps the mask's background rectangle and image size in step with the restored picture
		// before it reinitializes.
		this.frameMask.backGroundRect = this.getCurrentRect();
		this.frameMask.backGroundImageSize = new int[]{this
				.getOrginPicture().getWidth(), this.getOrginPicture()
				.getHeight()};
		this.frameMask.initialize();
		this.invalidate();
	}

	public void setShowGrid(boolean show) {
		frameMask.showGrid = show;
		invalidate();
	}

	public void resetClipPointsWithProportion(CropFrameMask.ProportionType type) {
		frameMask.resetClipPointsWithProportion(type);
		invalidate();
	}

	public void setClipFrameType(CropFrameMask.ClipFrameType currentType) {
		frameMask.setClipFrameType(currentType);
		invalidate();
	}
}

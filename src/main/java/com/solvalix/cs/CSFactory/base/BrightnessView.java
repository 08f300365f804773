/*
 * Shows a picture with live colour adjustments and renders the same adjustments into a full-size
 * copy when saving. Each setter rebuilds one of six colour matrices from a slider value and calls
 * invalidate. onDraw and saveCurrentImage both chain the six matrices into one and draw the
 * picture through a ColorMatrixColorFilter. The constructor starts every matrix at identity and
 * reset returns them to identity. releaseObjects nulls them, so it must be the last call made on
 * the view.
 */
package com.solvalix.cs.CSFactory.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.solvalix.cs.CSFactory.view.TapDetectingView;

public class BrightnessView extends TapDetectingView {

	/**
	 * Shared by onDraw and saveCurrentImage; each of them replaces its colour filter before
	 * drawing.
	 */
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ColorMatrix mContrastCM = new ColorMatrix();
	private ColorMatrix mSaturationCM = new ColorMatrix();
	private ColorMatrix mBrightnessCM = new ColorMatrix();
	private ColorMatrix mGreenToRedCM = new ColorMatrix();
	private ColorMatrix mMagentaToGreenCM = new ColorMatrix();
	private ColorMatrix mYellowToBlueCM = new ColorMatrix();

	/**
	 * mAngle holds the raw contrast slider value, and mBrightness holds the negated brightness
	 * value (see setBrightness).
	 */
	private float mAngle = 0, mSaturation = 1, mBrightness = 0;
	
	BrightnessActivity brightnessActivity = null;

	public BrightnessView(BrightnessActivity activity) {
		super(activity);
		brightnessActivity = activity;

		// With these starting values every matrix is identity: contrast 0 gives scale 1 and
		// translate 0, saturation 1 leaves colours unchanged, and brightness 0 adds nothing.
		setContrast(mAngle);
		setSaturation(mSaturation);
		setBrightness(mBrightness);
	}

	@Override
	public Bitmap saveCurrentImage() {
		float width = (float) orginPicture.getWidth();
		float height = (float) orginPicture.getHeight();
		this.setResultPicture(orginPicture.copy(Bitmap.Config.ARGB_8888, true));
		this.setResultCanvas(new Canvas(this.getResultPicture()));

		ColorMatrix rm = new ColorMatrix();
		// setConcat(a, b) applies b first, so a pixel passes yellow-blue, magenta-green,
		// green-red, brightness and saturation, and contrast last; contrast then scales the
		// already shifted values around mid-grey.
		rm.setConcat(mContrastCM, mSaturationCM);
		rm.setConcat(rm, mBrightnessCM);
		rm.setConcat(rm, mGreenToRedCM);
		rm.setConcat(rm, mMagentaToGreenCM);
		rm.setConcat(rm, mYellowToBlueCM);

		mPaint.setColorFilter(new ColorMatrixColorFilter(rm));
		// Draws at the picture's own size, unlike onDraw, which scales into currentRect, so the
		// saved image keeps its full resolution.
		this.getResultCanvas().drawBitmap(orginPicture, null,
				new RectF(0, 0, width, height), mPaint);
		
		return this.getResultPicture();

	}

	@Override
	protected void onDraw(Canvas canvas) {

		// There is nothing to draw before a picture is set or after it has been recycled.
		if (null == orginPicture || orginPicture.isRecycled()) {
			return;
		}

		ColorMatrix rm = new ColorMatrix();
		rm.setConcat(mContrastCM, mSaturationCM);
		rm.setConcat(rm, mBrightnessCM);
		rm.setConcat(rm, mGreenToRedCM);
		rm.setConcat(rm, mMagentaToGreenCM);
		rm.setConcat(rm, mYellowToBlueCM);

		mPaint.setColorFilter(new ColorMatrixColorFilter(rm));
		canvas.drawBitmap(orginPicture, null, currentRect,
						mPaint);
	}

	@Override
	public void oneFingerTouchEnd(MotionEvent event) {
		// Lifting the finger closes the activity's sub layout.
		brightnessActivity.hideSubLayout();
	}

	/*
	 * contrast, translate的matrix
	 * scale = contrast + 1
	 * R = R * scale + (-0.5f * scale + 0.5f) * 255.0f;
	 * G = G * scale + (-0.5f * scale + 0.5f) * 255.0f;
	 * B = B * scale + (-0.5f * scale + 0.5f) * 255.0f;
	 * A = A * 1
	 * 
	 * [m] = [ scale 0 0 0 translate 
	 *         0 scale 0 0 translate 
	 *         0 0 scale 0 translate 
	 *         0 0 0 1 0 ] 
	 *         
	 */
	private static void setContrast(ColorMatrix cm, float contrast) {
		// Example: contrast 0.5 gives scale 1.5 and translate -63.75, so 127.5 maps to 127.5 and
		// 255 maps to 318.75, stretching values away from mid-grey.
		float scale = contrast + 1;
		float translate = (-.5f * scale + .5f) * 255.f;
		cm.set(new float[] { scale, 0, 0, 0, translate, 0, scale, 0, 0,
				translate, 0, 0, scale, 0, translate, 0, 0, 0, 1, 0 });

	}

	/*
	 * translate的matrix
	 * 矩阵不变。在brightness里面，RGB通道需要同步改变。contrastTranslateOnly用来同步改变亮度的。
	 * scale = contrast + 1
	 * R = R * 1 + (-0.5f * scale + 0.5f) * 255.0f;
	 * G = G * 1 + (-0.5f * scale + 0.5f) * 255.0f;
	 * B = B * 1 + (-0.5f * scale + 0.5f) * 255.0f;
	 * A = A * 1
	 * 
	 * [m] = [ 1 0 0 0 translate 
	 *         0 1 0 0 translate 
	 *         0 0 1 0 translate 
	 *         0 0 0 1 0 ] 
	 *         
	 */
	private static void setContrastTranslateOnly(ColorMatrix cm,
			float contrast) {
		// Only the offset is used: contrast -0.2 gives scale 0.8 and translate 25.5, which is
		// added to R, G and B alike, so brightness changes without any scaling.
		float scale = contrast + 1;
		float translate = (-.5f * scale + .5f) * 255.f;
		cm.set(new float[] { 1, 0, 0, 0, translate, 0, 1, 0, 0, translate, 0,
				0, 1, 0, translate, 0, 0, 0, 1, 0 });

	}

	// 对比度
	public void setContrast(float curValue) {
		mAngle = curValue;
		// Divides by 180, so a slider value of 90 gives contrast 0.5.
		float contrast = mAngle / 180;
		setContrast(mContrastCM, contrast);
		invalidate();
	}

	// 饱和度
	public void setSaturation(float curValue) {
		mSaturation = curValue;
		mSaturationCM.setSaturation(mSaturation);
		invalidate();
	}

	public void setBrightness(float curValue) {
		// Negated before use so that a positive value brightens: 0.2 becomes -0.2, which adds 25.5
		// to each channel.
		mBrightness = 0 - curValue;
		setContrastTranslateOnly(mBrightnessCM, mBrightness);
		invalidate();
	}

	// 绿色变红色
	public void setGreenToRed(float curValue) {
		float contrast = curValue + 1;
		// Red gets -translate and green gets translate: 0.2 gives translate -25.5, which raises
		// red by 25.5 and lowers green by 25.5.
		float translate = (-.5f * contrast + .5f) * 255.f;
		mGreenToRedCM.set(new float[] { 1, 0, 0, 0, -translate, 0, 1, 0, 0,
				translate, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0 });
		invalidate();
	}

	// 洋红色变绿色
	public void setMagentaToGreen(float curValue) {
		float contrast = curValue + 1;
		// Green gets -translate and blue gets translate: 0.2 gives translate -25.5, which raises
		// green and lowers blue by 25.5.
		float translate = (-.5f * contrast + .5f) * 255.f;
		mMagentaToGreenCM.set(new float[] { 1, 0, 0, 0, 0, 0, 1, 0, 0,
				-translate, 0, 0, 1, 0, translate, 0, 0, 0, 1, 0 });
		invalidate();
	}

	// 黄色变蓝色
	public void setYellowToBlue(float curValue) {
		float contrast = curValue + 1;
		// Red gets translate and blue gets -translate: 0.2 gives translate -25.5, which lowers red
		// and raises blue by 25.5.
		float translate = (-.5f * contrast + .5f) * 255.f;
		mYellowToBlueCM.set(new float[] { 1, 0, 0, 0, translate, 0, 1, 0, 0, 0,
				0, 0, 1, 0, -translate, 0, 0, 0, 1, 0 });
		invalidate();
	}
	
	@Override
	public void releaseObjects() {
		super.releaseObjects();
		
		// After this, any setter, reset or draw would dereference the nulled matrices or paint.
		mPaint = null;
		mContrastCM = null;
		mSaturationCM = null;
		mBrightnessCM = null;
		mGreenToRedCM = null;
		mMagentaToGreenCM = null;
		mYellowToBlueCM = null;
		brightnessActivity = null;
		
		System.gc();
	}
	
	@Override
	public void reset() {
		// Returns every matrix to identity; mAngle, mSaturation and mBrightness keep their stored
		// values.
		mContrastCM.reset();
		mSaturationCM.reset();
		mBrightnessCM.reset();
		mGreenToRedCM.reset();
		mMagentaToGreenCM.reset();
		mYellowToBlueCM.reset();
		
		invalidate();
	}

}

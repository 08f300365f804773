package com.solvalix.effects.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;

import com.solvalix.effects.util.CameraStudioEffectsLib;

/**
 * This class handles various effects of the image. It inturn uses
 * CameraStudioEffectsLib.java to handle the native effects.
 * 
 */
public class CSImageEffectsService {

	/**
	 * Static, so all services share one instance. Creating it initializes CameraStudioEffectsLib,
	 * which loads the native library the first time this class is used.
	 */
	private static CameraStudioEffectsLib csJNILib = new CameraStudioEffectsLib();
	Context mContext;

	public CSImageEffectsService(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * This method handles various effects of the image. It inturn uses
	 * CameraStudioEffectsLib.java to handle the native effects.
	 * 
	 * @param effectId
	 * @param image
	 * @return
	 */
	public Bitmap getEffectedImageByImage(int effectId, Bitmap image) {
		int[] curImagePixels = null;
		int curWidth = 0;
		int curHeight = 0;
		int curLength = 0;
		Bitmap mResultmap = null;

		// The size is read before the color pass. Each helper returns a copy of the same size, so
		// these values still match the adjusted image.
		curWidth = image.getWidth();
		curHeight = image.getHeight();
		curLength = curWidth * curHeight;
 
		// Color matrix adjustments applied before the native effect
		if (effectId == CameraStudioEffectsLib.Effect_Clarity) {
			image = getClarityImage(image);
		} else if (effectId == CameraStudioEffectsLib.Effect_Flash) {
			image = getFlashImage(image);
		} else if (effectId == CameraStudioEffectsLib.Effect_Backlit) {
			image = getBacklitImage(image);
		} else if (effectId == CameraStudioEffectsLib.Effect_Darken) {
			image = getDarkenImage(image);
		} else if (effectId == CameraStudioEffectsLib.Effect_Cloudy) {
			image = getCloudyImage(image);
		} else if (effectId == CameraStudioEffectsLib.Effect_Shade) {
			image = getShadeImage(image);
		} else if (effectId == CameraStudioEffectsLib.Effect_Fluorescent) {
			image = getFluorescentImage(image);
		} else if (effectId == CameraStudioEffectsLib.Effect_Sunset) {
			image = getSunsetImage(image);
		} else if (effectId == CameraStudioEffectsLib.Effect_Night) {
			image = getNightImage(image);
		}

		// One int per pixel with stride curWidth. Rows are packed, and the array length is exactly
		// width times height.
		curImagePixels = new int[curLength];
		image.getPixels(curImagePixels, 0, curWidth, 0, 0, curWidth,
				curHeight);

		// Apply the native part of the effect to the pixels.
		csJNILib.getEffectedImage(curImagePixels, curWidth, effectId, 0);

		// The result is built from the array after the native call, so that call must leave its
		// output in curImagePixels. If creating the bitmap throws OutOfMemoryError, the error is
		// printed and null is returned.
		try {
			mResultmap = Bitmap.createBitmap(curWidth, curHeight,
					Bitmap.Config.ARGB_8888);
			mResultmap.setPixels(curImagePixels, 0, curWidth, 0, 0, curWidth,
					curHeight);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		curImagePixels = null;

		return mResultmap;
	}

	/**
	 * This method does the processing to provide night effect to the image
	 * using bitmap related public classes & APIs
	 * 
	 * @param image
	 * @return
	 */
	private Bitmap getNightImage(Bitmap image) {
		ColorMatrix mBrightnessCM;
		Bitmap resultBitmap;
		Canvas resultCanvas;
		Paint mPaint;
		// -40 becomes -0.4, which setBrightness turns into an offset of +51 on R, G and B.
		int brightness = -40;

		mBrightnessCM = new ColorMatrix();
		// Here and in the other helpers, the filtered source is drawn over an unfiltered copy.
		// Opaque pixels are replaced, translucent ones blend with the original, and the input
		// bitmap is not changed.
		resultBitmap = image.copy(Bitmap.Config.ARGB_8888, true);
		resultCanvas = new Canvas(resultBitmap);
		this.setBrightness(mBrightnessCM, (float) brightness / 100);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColorFilter(new ColorMatrixColorFilter(mBrightnessCM));
		resultCanvas.drawBitmap(image, null, new RectF(0, 0, image.getWidth(),
				image.getHeight()), mPaint);

		return resultBitmap;
	}

	/**
	 * This method does the processing to provide sunset effect to the image
	 * using bitmap related public classes & APIs
	 * 
	 * @param image
	 * @return
	 */
	private Bitmap getSunsetImage(Bitmap image) {
		// 0.15 gives scale 1.15 and offset -19.125, which keeps 127.5 fixed. A value of 200
		// becomes about 211, and 50 becomes about 38.
		int contrast = 15;
		ColorMatrix mContrastCM;
		Bitmap resultBitmap;
		Canvas resultCanvas;
		Paint mPaint;

		mContrastCM = new ColorMatrix();
		resultBitmap = image.copy(Bitmap.Config.ARGB_8888, true);
		resultCanvas = new Canvas(resultBitmap);
		this.setContrast(mContrastCM, (float) contrast / 100);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColorFilter(new ColorMatrixColorFilter(mContrastCM));
		resultCanvas.drawBitmap(image, null, new RectF(0, 0, image.getWidth(),
				image.getHeight()), mPaint);

		return resultBitmap;
	}

	/**
	 * This method does the processing to provide fluorescent effect to the
	 * image using bitmap related public classes & APIs
	 * 
	 * @param image
	 * @return
	 */
	private Bitmap getFluorescentImage(Bitmap image) {
		ColorMatrix mGreenToRedCM;
		Paint mPaint;
		Bitmap resultBitmap;
		float _scale = 1.05f;
		// _translate = (0.5 - 0.525) * 255 = -6.375. The matrix adds 6.375 to red, subtracts it
		// from green, and leaves blue and all scales at 1.
		float _translate = (.5f - .5f * _scale) * 255f;
		Canvas resultCanvas;
		mGreenToRedCM = new ColorMatrix();
		mGreenToRedCM.set(new float[] { 1, 0, 0, 0, -_translate, 0, 1, 0, 0,
				_translate, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0 });

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColorFilter(new ColorMatrixColorFilter(mGreenToRedCM));
		resultBitmap = image.copy(Bitmap.Config.ARGB_8888, true);
		resultCanvas = new Canvas(resultBitmap);
		resultCanvas.drawBitmap(image, null, new RectF(0, 0, image.getWidth(),
				image.getHeight()), mPaint);

		return resultBitmap;
	}

	/**
	 * This method does the processing to provide shade effect to the image
	 * using bitmap related public classes & APIs
	 * 
	 * @param image
	 * @return
	 */
	private Bitmap getShadeImage(Bitmap image) {
		int brightness = -20;
		int contrast = -10;
		int saturation = 60;
		ColorMatrix mBrightnessCM;
		ColorMatrix mContrastCM;
		ColorMatrix mSaturationCM;
		ColorMatrix rm;
		Paint mPaint;
		Bitmap resultBitmap;
		Canvas resultCanvas;

		mBrightnessCM = new ColorMatrix();
		mContrastCM = new ColorMatrix();
		resultBitmap = image.copy(Bitmap.Config.ARGB_8888, true);
		resultCanvas = new Canvas(resultBitmap);
		this.setBrightness(mBrightnessCM, (float) brightness / 100);
		// Contrast is -10/90, about -0.11, giving scale about 0.89. Saturation is 60/50 = 1.2.
		this.setContrast(mContrastCM, (float) contrast / 90);
		mSaturationCM = new ColorMatrix();
		mSaturationCM.setSaturation((float) saturation / 50);
		rm = new ColorMatrix();
		// setConcat(a, b) applies b first, so colors go through saturation, then contrast, then
		// brightness.
		rm.setConcat(mBrightnessCM, mContrastCM);
		rm.setConcat(rm, mSaturationCM);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColorFilter(new ColorMatrixColorFilter(rm));
		resultCanvas.drawBitmap(image, null, new RectF(0, 0, image.getWidth(),
				image.getHeight()), mPaint);

		return resultBitmap;
	}

	/**
	 * This method does the processing to provide cloudy effect to the image
	 * using bitmap related public classes & APIs
	 * 
	 * @param image
	 * @return
	 */
	private Bitmap getCloudyImage(Bitmap image) {
		ColorMatrix mSaturationCM;
		Bitmap resultBitmap;
		Canvas resultCanvas;
		Paint mPaint;
		int saturation = 13;

		mSaturationCM = new ColorMatrix();
		// 13/10 = 1.3. A saturation of 1 leaves colors unchanged, so this raises saturation by 30
		// percent.
		mSaturationCM.setSaturation((float) saturation / 10);
		resultBitmap = image.copy(Bitmap.Config.ARGB_8888, true);
		resultCanvas = new Canvas(resultBitmap);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColorFilter(new ColorMatrixColorFilter(mSaturationCM));
		resultCanvas.drawBitmap(image, null, new RectF(0, 0, image.getWidth(),
				image.getHeight()), mPaint);

		return resultBitmap;
	}

	/**
	 * This method does the processing to provide darken effect to the image
	 * using bitmap related public classes & APIs
	 * 
	 * @param image
	 * @return
	 */
	private Bitmap getDarkenImage(Bitmap image) {
		ColorMatrix mBrightnessCM;
		Paint mPaint;
		Bitmap resultBitmap;
		Canvas resultCanvas;
		// A positive value darkens: 0.2 gives an offset of -25.5 per channel.
		int brightness = 20;

		mBrightnessCM = new ColorMatrix();
		resultBitmap = image.copy(Bitmap.Config.ARGB_8888, true);
		resultCanvas = new Canvas(resultBitmap);
		this.setBrightness(mBrightnessCM, (float) brightness / 100);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColorFilter(new ColorMatrixColorFilter(mBrightnessCM));
		resultCanvas.drawBitmap(image, null, new RectF(0, 0, image.getWidth(),
				image.getHeight()), mPaint);

		return resultBitmap;
	}

	/**
	 * This method does the processing to provide backlit effect to the image
	 * using bitmap related public classes & APIs
	 * 
	 * @param image
	 * @return
	 */
	private Bitmap getBacklitImage(Bitmap image) {
		int brightness = -15;
		int saturation = 150;
		ColorMatrix mBrightnessCM;
		ColorMatrix mSaturationCM;
		ColorMatrix rm;
		Paint mPaint;
		Bitmap resultBitmap;
		Canvas resultCanvas;

		mBrightnessCM = new ColorMatrix();
		resultBitmap = image.copy(Bitmap.Config.ARGB_8888, true);
		resultCanvas = new Canvas(resultBitmap);
		this.setBrightness(mBrightnessCM, (float) brightness / 100);
		mSaturationCM = new ColorMatrix();
		mSaturationCM.setSaturation((float) saturation / 100);
		rm = new ColorMatrix();
		// Saturation 1.5 is applied first, then brightness -0.15, which adds 19.125 per channel.
		rm.setConcat(mBrightnessCM, mSaturationCM);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColorFilter(new ColorMatrixColorFilter(rm));
		resultCanvas.drawBitmap(image, null, new RectF(0, 0, image.getWidth(),
				image.getHeight()), mPaint);

		return resultBitmap;
	}

	/**
	 * This method does the processing to provide flash effect to the image
	 * using bitmap related public classes & APIs
	 * 
	 * @param image
	 * @return
	 */
	private Bitmap getFlashImage(Bitmap image) {
		ColorMatrix mBrightnessCM;
		Paint mPaint;
		Bitmap resultBitmap;
		Canvas resultCanvas;
		int brightness = -20;

		mBrightnessCM = new ColorMatrix();
		resultBitmap = image.copy(Bitmap.Config.ARGB_8888, true);
		resultCanvas = new Canvas(resultBitmap);
		this.setBrightness(mBrightnessCM, (float) brightness / 100);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColorFilter(new ColorMatrixColorFilter(mBrightnessCM));
		resultCanvas.drawBitmap(image, null, new RectF(0, 0, image.getWidth(),
				image.getHeight()), mPaint);

		return resultBitmap;
	}

	/**
	 * This methods are used to provide clarity effect to the image using bitmap
	 * related public classes & APIs
	 * 
	 * @param img
	 * @return
	 */
	private Bitmap getClarityImage(Bitmap img) {
		ColorMatrix mBrightnessCM;
		ColorMatrix mContrastCM;
		Bitmap resultBitmap;
		Canvas resultCanvas;
		Paint mPaint;
		int brightness = -15;
		int contrast = 15;

		mBrightnessCM = new ColorMatrix();
		mContrastCM = new ColorMatrix();
		resultBitmap = img.copy(Bitmap.Config.ARGB_8888, true);
		resultCanvas = new Canvas(resultBitmap);
		this.setBrightness(mBrightnessCM, (float) brightness / 100);
		this.setContrast(mContrastCM, (float) contrast / 100);
		ColorMatrix rm = new ColorMatrix();
		// Contrast runs first, then brightness. Their offsets of -19.125 and +19.125 cancel, so
		// the net effect is each channel times 1.15.
		rm.setConcat(mBrightnessCM, mContrastCM);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColorFilter(new ColorMatrixColorFilter(rm));
		resultCanvas.drawBitmap(img, null, new RectF(0, 0, img.getWidth(),
				img.getHeight()), mPaint);

		return resultBitmap;
	}

	/**
	 * Scales R, G and B by 1 + contrast around 127.5, which stays fixed. A value of 0 is the
	 * identity, and alpha is untouched.
	 */
	private void setContrast(ColorMatrix cm, float contrast) {
		float scale = contrast + 1.f;
		float translate = (-.5f * scale + .5f) * 255.f;
		cm.set(new float[] { scale, 0, 0, 0, translate, 0, scale, 0, 0,
				translate, 0, 0, scale, 0, translate, 0, 0, 0, 1, 0 });
	}

	/**
	 * Only shifts R, G and B and never scales them. The offset is -127.5 times brightness, so 0.2
	 * gives -25.5 and -0.4 gives +51.
	 */
	private void setBrightness(ColorMatrix cm, float brightness) {
		float scale = brightness + 1.f;
		float translate = (-.5f * scale + .5f) * 255.f;
		cm.set(new float[] { 1, 0, 0, 0, translate, 0, 1, 0, 0, translate, 0,
				0, 1, 0, translate, 0, 0, 0, 1, 0 });
	}
}

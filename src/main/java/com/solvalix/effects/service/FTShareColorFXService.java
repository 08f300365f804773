package com.solvalix.effects.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.solvalix.effects.util.SolvalixImageEffectsLib;

/**
 * Applies the photo filters of SolvalixImageEffectsLib to a picture. Used by the FX camera after
 * the shot.
 */
public class FTShareColorFXService {

	private static SolvalixImageEffectsLib fxJNILib = new SolvalixImageEffectsLib();

	public FTShareColorFXService(Context mContext) {
	}

	/**
	 * Returns a new bitmap of the same size with the effect applied; the input is left as it is.
	 */
	public Bitmap getEffectedImageByImage(int effectId, Bitmap image) {
		int width = image.getWidth();
		int height = image.getHeight();
		int[] pixels = new int[width * height];
		image.getPixels(pixels, 0, width, 0, 0, width, height);
		fxJNILib.getEffectedImage(pixels, width, effectId, 0);
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}
}

package com.raldefen.android.fotolrcscommon.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * Loads the interface images of the FX and fish-eye cameras by file name from the app's assets
 * (folders fxcamera/ and fisheyecamera/). Each call decodes a new bitmap, because callers rotate
 * and recycle it; a missing or undecodable image gives a small gray placeholder, never null.
 */
public class ImageLoader {

	public static Drawable getFxUIImage(String fileName) {
		return load(currentApplication(), "fxcamera/" + fileName);
	}

	public static Drawable getFishEyeUIImage(Activity activity, String fileName) {
		return load(activity, "fisheyecamera/" + fileName);
	}

	/** The FX calls carry no Context: the running application is asked for its assets. */
	private static Context currentApplication() {
		try {
			return (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			return null;
		}
	}

	private static Drawable load(Context context, String path) {
		Bitmap bmp = null;
		if (context != null) {
			try {
				InputStream is = context.getAssets().open(path);
				bmp = BitmapFactory.decodeStream(is);
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (bmp == null) {
			bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
			bmp.eraseColor(Color.GRAY);
		}
		return context != null ? new BitmapDrawable(context.getResources(), bmp) : new BitmapDrawable(bmp);
	}
}

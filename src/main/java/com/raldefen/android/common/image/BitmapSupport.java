package com.raldefen.android.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap decoding, scaling and saving. Subclasses (PubImageService) keep the context in ctx.
 */
public class BitmapSupport {

	protected Context ctx;

	public BitmapSupport(Context ctx) {
		this.ctx = ctx;
	}

	/** Decodes the file at 1/sampleSize of its size; a file that cannot be decoded throws. */
	public static Bitmap bitmapFromFile(File file, int sampleSize) throws IOException {
		if (!file.exists()) {
			throw new FileNotFoundException(file.getAbsolutePath());
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = decode(file.getAbsolutePath(), options);
		if (bitmap == null) {
			throw new IOException("cannot decode " + file.getAbsolutePath());
		}
		return bitmap;
	}

	/** Writes the bitmap to path in the given format, creating the missing folders. */
	public static void bitmapToFile(Bitmap bitmap, String path, Bitmap.CompressFormat format,
			int quality) throws IOException {
		if (bitmap == null) {
			throw new IOException("no bitmap to write to " + path);
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			if (!bitmap.compress(format, quality, out)) {
				throw new IOException("cannot encode " + path);
			}
		} finally {
			out.close();
		}
	}

	/** The stored image size as (0,0,width,height), without decoding the pixels. */
	public static RectF getImageSizeFromFile(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			decode(path, options);
		} catch (IOException e) {
			options.outWidth = -1;
			options.outHeight = -1;
		}
		return new RectF(0, 0, options.outWidth, options.outHeight);
	}

	private static Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
		FileInputStream in = new FileInputStream(path);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/**
	 * The largest power of two that still leaves the source at least as large as the target on
	 * both sides; 1 when the source is already smaller. E.g. 2000x1500 into 320x470 gives 2.
	 */
	public static int scaleSampleSize(RectF target, RectF source) {
		int sampleSize = 1;
		while (source.width() / (sampleSize * 2) >= target.width()
				&& source.height() / (sampleSize * 2) >= target.height()) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	public static Bitmap loadBigImage(String path, int maxSize) throws IOException {
		return loadBigImage(path, maxSize, 0);
	}

	/**
	 * Decodes the image so that its longer side is at most maxSize, then turns it clockwise by
	 * degree.
	 */
	public static Bitmap loadBigImage(String path, int maxSize, float degree) throws IOException {
		RectF size = getImageSizeFromFile(path);
		Bitmap bitmap = bitmapFromFile(new File(path),
				scaleSampleSize(new RectF(0, 0, maxSize, maxSize), size));
		Matrix matrix = new Matrix();
		float scale = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (scale < 1) {
			matrix.postScale(scale, scale);
		}
		if (degree != 0) {
			matrix.postRotate(degree);
		}
		if (matrix.isIdentity()) {
			return bitmap;
		}
		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
				matrix, true);
		if (result != bitmap) {
			bitmap.recycle();
		}
		return result;
	}

	/** Decodes encoded image bytes (a camera's JPEG); null when they are not an image. */
	public static Bitmap bytes2Bimap(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * The rect where the picture is drawn inside frame: its aspect ratio kept, as large as fits
	 * within the frame less marginX on the left and right and marginY on the top and bottom,
	 * centred.
	 */
	public static RectF calcuateRectOfPicture(Bitmap picture, RectF frame, int marginX,
			int marginY) {
		float width = frame.width() - 2 * marginX;
		float height = frame.height() - 2 * marginY;
		float scale = Math.min(width / picture.getWidth(), height / picture.getHeight());
		float w = picture.getWidth() * scale;
		float h = picture.getHeight() * scale;
		return new RectF(frame.centerX() - w / 2, frame.centerY() - h / 2,
				frame.centerX() + w / 2, frame.centerY() + h / 2);
	}
}

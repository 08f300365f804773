/*
 * Produces and reads back three JPEG renditions of one album photo: a full copy at the photo's
 * modify path, a preview sized from the device screen, and a small square-target icon. Both
 * resizeAndSaveOriginImage overloads follow the same order: write the modify file, decode it into
 * a preview, and write the preview. The icon is then decoded from the preview file just written,
 * so that write must happen first. Every path comes from the AlbumPhotoBean given to the
 * constructor, so without it the resize methods return false and the getters return null.
 */
package com.raldefen.android.photoalbum.service.pub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.raldefen.android.common.image.BitmapSupport;
import com.raldefen.android.common.log.FLog;
import com.raldefen.android.common.support.DisplaySupport;
import com.raldefen.android.photoalbum.dataobject.album.AlbumPhotoBean;
import com.raldefen.android.photoalbum.service.album.AlbumPhotoImportPool;

import java.io.File;
import java.io.IOException;

public class PubImageService extends BitmapSupport {
	private static final String TAG = "SolvalixAlbum-PubImageService";

	/**
	 * Stays null when the single-argument constructor is used, which turns every photo-dependent
	 * method into a no-op.
	 */
	private AlbumPhotoBean photo = null;

	public PubImageService(Context ctx) {
		super(ctx);
	}

	public PubImageService(Context ctx, AlbumPhotoBean photo) {
		super(ctx);
		this.photo = photo;
	}

	/**
	 * resize the origin-image file to preview-image and icon-image then save all
	 */
	public boolean resizeAndSaveOriginImage(File originImageFile,
			AlbumPhotoImportPool.PhotoOrientation photoOrientation) throws IOException {
		// Returns false when the source file is missing, does not exist, or no photo is set,
		// without writing anything.
		boolean result = false;

		if (originImageFile != null && originImageFile.exists()
				&& photo != null) {
			try {
				PubFileService.copyFileToPath(
						originImageFile.getAbsolutePath(),
						photo.getModifyImagePath());

				// create preview image
				Bitmap previewImage = createPreviewImage(
						photo.getModifyImagePath(), photoOrientation);
				// A null preview also covers an OutOfMemoryError swallowed in createPreviewImage,
				// so the method stops before any icon is made.
				if (previewImage == null) {
					return false;
				} else
					bitmapToFile(previewImage, photo.getPreviewImagePath(),
							Bitmap.CompressFormat.JPEG, 85);
				// Recycled right after it is saved, because the icon is re-read from disk rather
				// than scaled from this in-memory bitmap.
				if (previewImage != null && !previewImage.isRecycled()) {
					previewImage.recycle();
				}

				// create icon image
				Bitmap iconImage = createIconImage(photo.getPreviewImagePath());
				bitmapToFile(iconImage, photo.getIconImagePath(),
						Bitmap.CompressFormat.JPEG, 70);
				if (iconImage != null && !iconImage.isRecycled()) {
					iconImage.recycle();
				}

				System.gc();

				// 得到了结果，首先验证一下文件是否存在
				if (PubFileService.isItemExisted(photo.getModifyImagePath())
						&& PubFileService.isItemExisted(photo.getPreviewImagePath())
						&& PubFileService.isItemExisted(photo.getIconImagePath())) {
					result = true;
				}
				
			} catch (IOException e) {
				FLog.e(TAG, "resizeAndSaveOriginImage error!");
				FLog.e(TAG, e.getMessage());
				// Rethrown after logging, so callers see the IO failure instead of a false result;
				// files written before the failure stay on disk.
				throw e;
			}
		}

		return result;
	}

	/**
	 * Same pipeline as the file overload, except that the caller's bitmap itself is encoded as the
	 * modify image.
	 */
	public boolean resizeAndSaveOriginImage(Bitmap bitmap, AlbumPhotoImportPool.PhotoOrientation photoOrientation) throws IOException {
		boolean result = false;

		if (bitmap != null && photo != null) {
			try {
				PubImageService.bitmapToFile(bitmap, photo
						.getModifyImagePath(), Bitmap.CompressFormat.JPEG, 85);

				// create preview image
				Bitmap previewImage = createPreviewImage(photo
						.getModifyImagePath(), photoOrientation);
				PubImageService.bitmapToFile(previewImage, photo.getPreviewImagePath(),
						Bitmap.CompressFormat.JPEG, 85);
				if (previewImage != null && !previewImage.isRecycled()) {
					previewImage.recycle();
				}

				// create icon image
				Bitmap iconImage = createIconImage(photo.getPreviewImagePath());
				PubImageService.bitmapToFile(iconImage, photo.getIconImagePath(),
						Bitmap.CompressFormat.JPEG, 85);
				if (iconImage != null && !iconImage.isRecycled()) {
					iconImage.recycle();
				}

				System.gc();

				// 得到了结果，首先验证一下文件是否存在
				if (PubFileService.isItemExisted(photo.getModifyImagePath())
						&& PubFileService.isItemExisted(photo.getPreviewImagePath())
						&& PubFileService.isItemExisted(photo.getIconImagePath())) {
					result = true;
				}
			} catch (IOException e) {
				FLog.e(TAG, "resizeAndSaveOriginImage error!");
				FLog.e(TAG, e.getMessage());
				throw e;
			}
		}

		return result;
	}


	public Bitmap getModifyImage() throws IOException {
		Bitmap bitmap = null;
		if (photo != null) {
			String modifyImagePath = photo.getModifyImagePath();
			if (PubFileService.isItemExisted(modifyImagePath)) {
				try {
					// Sample size 1 is passed, unlike the scaled decodes in the create methods.
					bitmap = bitmapFromFile(new File(modifyImagePath), 1);
				} catch (IOException e) {
					FLog.d(TAG, "getModifyImage error!");
					FLog.e(TAG, e.getMessage());
					throw e;
				}
			}
		}
		return bitmap;
	}

	public Bitmap getPreviewImage() throws IOException {
		Bitmap bitmap = null;
		if (photo != null) {
			String previewImagePath = photo.getPreviewImagePath();
			if (PubFileService.isItemExisted(previewImagePath)) {
				try {
					bitmap = bitmapFromFile(new File(previewImagePath), 1);
				} catch (IOException e) {
					FLog.d(TAG, "getPreviewImage error!");
					FLog.e(TAG, e.getMessage());
					throw e;
				}
			}
		}
		return bitmap;
	}

	public Bitmap getIconImage() throws IOException {
		Bitmap bitmap = null;
		if (photo != null) {
			String iconImagePath = photo.getIconImagePath();
			if (PubFileService.isItemExisted(iconImagePath)) {
				try {
					bitmap = bitmapFromFile(new File(iconImagePath), 1);
				} catch (IOException e) {
					FLog.d(TAG, "getIconImage error!");
					FLog.e(TAG, e.getMessage());
					throw e;
				}
			}
		}
		return bitmap;
	}

	// create a bitmap size like screen size
	private Bitmap createPreviewImage(String originalImagePath,
			AlbumPhotoImportPool.PhotoOrientation photoOrientation) throws IOException {
		Bitmap result = null;

		// The target comes from the screen size, so the same photo yields different preview
		// dimensions on different devices.
		RectF deviceSize = DisplaySupport.deviceScreenSize(ctx);
		RectF originalImageSize = getImageSizeFromFile(originalImagePath);
		int sampleSize = scaleSampleSize(deviceSize, originalImageSize);
		try {
			result = bitmapFromFile(new File(originalImagePath), sampleSize);

			// Only a positive degree value triggers a rotation, so zero or negative orientations
			// keep the decoded bitmap as is.
			if (result != null && photoOrientation.toDegree()>0) {
				Bitmap newBitmap = result;

				Matrix matrix = new Matrix();
				matrix.postRotate(photoOrientation.toDegree());
				result = Bitmap.createBitmap(newBitmap, 0, 0, newBitmap
						.getWidth(), newBitmap.getHeight(), matrix, false);
				// The unrotated source is released once the rotated copy exists, which keeps only
				// one full bitmap alive.
				newBitmap.recycle();
				System.gc();
			}
		} catch (IOException e) {
			FLog.e(TAG, "createPreviewImage error!");
			FLog.e(TAG, e.getMessage());
			throw e;
		} catch (OutOfMemoryError error) {
			FLog.e(TAG, "createPreviewImage error!");
			FLog.e(TAG, error.getMessage());
			if (result != null && !result.isRecycled()) {
				result.recycle();
			}
			result = null;
		}
		return result;
	}

	private RectF iconImageSize() {
		// Scales 100 px per 320 px of screen width, so a 720 px wide screen gives 100 × 720 / 320
		// = 225 and a 225×225 target.
		int width = (int) (100.0 * DisplaySupport.deviceScreenSize(ctx).width() / 320.0);
		RectF iconScreenSize = new RectF(0, 0, width, width);
		return iconScreenSize;
	}

	// create a bitmap sized relative to the screen width (100px on a 320px wide screen)
	private Bitmap createIconImage(String previewImagePath) throws IOException {
		Bitmap result = null;

		// Reads the preview from disk, so the preview file must already be written at this path.
		RectF previewImageSize = getImageSizeFromFile(previewImagePath);
		int sampleSize = scaleSampleSize(iconImageSize(), previewImageSize);
		try {
			result = bitmapFromFile(new File(previewImagePath), sampleSize);
		} catch (IOException e) {
			FLog.d(TAG, "createIconImage error!");
			throw e;
		}

		return result;
	}
	
}

/*
 * Holds the bitmap being edited and the file paths it is loaded from and saved to. setPhoto
 * records the paths and loads the image, preferring the PNG copy when that file exists.
 * setModifyBitmap swaps in edited results and recycles the bitmap it replaces. saveImageToDoc
 * writes the bitmap back and, on a full save, derives the preview and icon files. imageHaveChanged
 * is a flag that callers set and that a full save clears.
 */
package com.solvalix.cs.CSFactory.data;

import android.graphics.Bitmap;

import com.raldefen.android.common.image.BitmapSupport;
import com.raldefen.android.common.support.FileSupport;
import com.raldefen.android.photoalbum.service.album.AlbumPhotoImportPool;

import java.io.IOException;

public class ImageDO {
	/**
	 * Not final, so the load size can be changed at runtime; it starts at the middle preset and is
	 * passed to loadBigImage along with the orientation in degrees.
	 */
	public static int max_image_size = 768;
	public static final int image_size_low = 480;
	public static final int image_size_middle = 768;
	public static final int image_size_large = 960;

	private Bitmap modifyBitmap = null;
	private boolean imageHaveChanged = false;

	public boolean isImageHaveChanged() {
		return imageHaveChanged;
	}

	public void setImageHaveChanged(boolean imageHaveChanged) {
		this.imageHaveChanged = imageHaveChanged;
	}

	/** 支持png的图片存储路径 */
	private String modifyPNGImagePath = null;

	/** 原图存储路径 */
	private String modifyImagePath = null;

	/** 缩略图存储路径 */
	private String previewImagePath = null;

	/** 图标存储路径 */
	private String iconImagePath = null;

	/** 临时图像的存储路径 */
	private String tempImagePath = null;

	/**
	 * Writes a JPEG at quality 100 to the temp path that getCurBitmapPath returns; a failed write
	 * is only printed.
	 */
	public void setCurBitmap(Bitmap curBitmap) {
		try {
			BitmapSupport.bitmapToFile(curBitmap, getTempImagePath(),
					Bitmap.CompressFormat.JPEG, 100);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return the 修改图片
	 */
	public Bitmap getModifyBitmap() {
		// A null is reported on standard output but still returned, so callers such as
		// RotateView.onDraw check it themselves.
		if (modifyBitmap == null) {
			System.out
					.println("ImageDO error modifyBitmap is null!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		}
		return modifyBitmap;
	}

	/**
	 * @param mBitmap
	 *            the 修改图片 to set
	 */
	public void setModifyBitmap(Bitmap mBitmap) {
		// The old bitmap is recycled unless it is the same instance or already recycled, so any
		// other holder of it must not draw it afterwards; passing null recycles the current one
		// and leaves none.
		if (modifyBitmap != null && mBitmap != modifyBitmap
				&& !modifyBitmap.isRecycled()) {
			// 回收旧的图片数据;
			modifyBitmap.recycle();
			modifyBitmap = null;
			System.gc();
		}
		this.modifyBitmap = mBitmap;
	}

	/**
	 * 设置图片路径并加载图片
	 * 
	 * @param modifyPath
	 *            原图路径
	 * @param modifyPNGPath
	 *            支持PNG的原图路径
	 * @param previewPath
	 *            缩图路径
	 * @param iconPath
	 *            图标路径
	 * @param photoOrientation
	 *            图片旋转的角度
	 */

	public void setPhoto(String modifyPath, String modifyPNGPath,
			String previewPath, String iconPath, String photoOrientation) {
		try {
			this.modifyPNGImagePath = modifyPNGPath;
			this.modifyImagePath = modifyPath;
			this.previewImagePath = previewPath;
			this.iconImagePath = iconPath;
			// The orientation is converted first so the loaded bitmap comes out already rotated by
			// toDegree.
			AlbumPhotoImportPool.PhotoOrientation orientation = AlbumPhotoImportPool.PhotoOrientation
					.photoOrientation(photoOrientation);
			if (FileSupport.isItemExisted(this.modifyPNGImagePath)) {
				// 加载png格式的图片
				modifyBitmap = BitmapSupport.loadBigImage(
						this.getModifyPNGImagePath(), max_image_size,
						orientation.toDegree());
			}
			// The plain path is loaded only while modifyBitmap is still null, covering both a
			// missing PNG file and a PNG load that returned null.
			if (modifyBitmap == null) {
				// 加载不支持png格式的图片
				modifyBitmap = BitmapSupport.loadBigImage(
						this.getModifyImagePath(), max_image_size,
						orientation.toDegree());
			}
		} catch (Exception e) {
			// Any exception, including one from the orientation conversion, is printed; the paths
			// already assigned stay set.
			e.printStackTrace();
		}
	}

	/** 保存到文件 */
	public void saveImageToDoc(boolean needSavePng) {
		// An exception at any step skips the remaining steps and leaves the changed flag as it
		// was.
		try {
			if (needSavePng) {
				// 保留png的原始图像
				BitmapSupport.bitmapToFile(modifyBitmap,
						this.getModifyPNGImagePath(), Bitmap.CompressFormat.PNG, 100);
			}
			// 保存非png的原始图像
			BitmapSupport.bitmapToFile(modifyBitmap,
					this.getModifyImagePath(), Bitmap.CompressFormat.JPEG, 100);

			// The preview copy and the icon read the JPEG just written, so they must follow it;
			// the icon is loaded at size 200 and recycled once saved.
			if (needSavePng) {
				FileSupport.copyFileToPath(this.getModifyImagePath(),
						this.getPreviewImagePath());
				Bitmap iconBitmap = BitmapSupport.loadBigImage(
						this.getModifyImagePath(),
						200);
				BitmapSupport
						.bitmapToFile(iconBitmap, this.getIconImagePath(),
								Bitmap.CompressFormat.JPEG, 100);
				if (iconBitmap != null && !iconBitmap.isRecycled()) {
					iconBitmap.recycle();
				}
				// 保存成功后，图片没有再进行修改
				this.setImageHaveChanged(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return the 图标的路径
	 */
	public String getIconImagePath() {
		return iconImagePath;
	}

	/**
	 * @return the 缩略图路径
	 */
	public String getPreviewImagePath() {
		return previewImagePath;
	}

	/**
	 * @return the 修改图片路径
	 */
	public String getModifyImagePath() {
		return modifyImagePath;
	}

	/**
	 * The same temp path that setCurBitmap writes to.
	 */
	public String getCurBitmapPath() {
		return getTempImagePath();
	}

	/**
	 * @return the 临时图像路径
	 */
	private String getTempImagePath() {
		return tempImagePath;
	}

	/**
	 * @return the 支持png的修改图片路径
	 */
	private String getModifyPNGImagePath() {
		return modifyPNGImagePath;
	}

}

/*
 * Keeps an undo/redo history for one edited image as numbered JPEG copies in a fixed folder.
 * addStep copies the image's current modified file into the slot after currentStep and drops any
 * redo steps by setting maxStep to that slot. undo and redo move currentStep within 0..maxStep and
 * load that slot back into the image's modified bitmap. clear deletes every slot up to
 * maxFileIndex, resets the counters and drops the shared instance, so the next getInstance builds
 * a fresh service; setImageDO must be called before steps are saved or loaded.
 */
package com.solvalix.cs.CSFactory.service;

import com.solvalix.cs.CSFactory.data.ImageDO;
import com.raldefen.android.common.image.BitmapSupport;
import com.raldefen.android.common.support.FileSupport;

import java.io.File;
import java.io.IOException;

public class FacUndoService {
	
	public static String SDCARD_UNDO_FOLDER_NAME = "/sdcard/Solvalix/CS/.Fac/.Undo";
	
	private ImageDO image = null;
	public static FacUndoService undoService = null;
	
	int currentStep = -1; // 当前step（0-max)
	int maxStep = -1;  // 最大的step
	/**
	 * Highest slot ever written, which can exceed maxStep: after steps 0..3, two undos and one
	 * addStep, maxStep is 2 but file 3 still exists, so clear still deletes it.
	 */
	int maxFileIndex = -1;  // 最大文件序号
	
	public static FacUndoService getInstance() {
		if (undoService == null) {
			undoService = new FacUndoService();
		}
		return undoService;
	}
	
	
	public FacUndoService() {
		String path = SDCARD_UNDO_FOLDER_NAME;
		if (!FileSupport.isItemExisted(path) ) {
			FileSupport.createDirectory(path);
		}
	}
	
	
	public void setImageDO(ImageDO img) {
		this.image = img;
	}
	
	
	/**
	 * Example: with currentStep 1 and maxStep 3, the copy goes to slot 2 and maxStep becomes 2, so
	 * redo can no longer reach step 3. Without an image the counters still advance but nothing is
	 * copied.
	 */
	public void addStep() {
		this.currentStep = this.currentStep + 1;
		this.maxStep = this.currentStep;
		
		if (this.image != null) {
			if (this.currentStep >= 0) {
				String mImageName = SDCARD_UNDO_FOLDER_NAME + "/nameUndoModifyImage" + this.currentStep + ".jpg";
				
				try {
					FileSupport.copyFileToPath(this.image.getModifyImagePath(), mImageName);
				} catch (IOException e) {
					e.printStackTrace();
					// The copy is missing or partial, so this step is not kept and redo steps stay dropped.
					this.currentStep = this.currentStep - 1;
					this.maxStep = this.currentStep;
				}
			}
			if (this.maxStep >  this.maxFileIndex) {
				this.maxFileIndex = this.maxStep;
			}
		}
	}


	private void loadImageAtIndex(int index) {
		System.gc();
		String mImageName = SDCARD_UNDO_FOLDER_NAME + "/nameUndoModifyImage" + index + ".jpg";
		try {
				image.setModifyBitmap(BitmapSupport.loadBigImage(mImageName, ImageDO.max_image_size));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Step 0 holds the first saved state, so undo needs at least one step after it.
	 */
	public boolean canUndo() {
		return this.currentStep > 0;
	}
	
	
	public boolean canRedo() {
		return this.currentStep < this.maxStep;
	}


	public void undo() {
		if (this.image != null) {
			if (this.currentStep > 0) {
				this.currentStep -= 1;
				loadImageAtIndex(this.currentStep);
			}
		} 
	}
	
	
	public void redo() {
		if (this.image != null) { 
			if (this.currentStep < this.maxStep) {
			this.currentStep += 1;
			loadImageAtIndex(this.currentStep);
		}
		}
	}


	public void clear() {
		for (int index = 0; index <= this.maxFileIndex; index++ ) {
			String mImageName = SDCARD_UNDO_FOLDER_NAME + "/nameUndoModifyImage" + index + ".jpg";
			File mFile = new File(mImageName);
			if (mFile.exists()) {
				mFile.delete();
			}
		} 
		this.maxFileIndex = -1;  // 最大文件序号
		this.currentStep = -1; // 当前step
		this.maxStep = -1;  // 最大的step
		
		undoService = null;
	}
	
	
	public String getFirstImagePath() {
		if (this.maxStep >= 0) {
			return SDCARD_UNDO_FOLDER_NAME + "/nameUndoModifyImage" + 0 + ".jpg";
		} else {
			return null;
		}
	}
	
	/**
	 * Builds the path from currentStep without checking that any step was saved.
	 */
	public String getCurrentImagePath() {
		return SDCARD_UNDO_FOLDER_NAME + "/nameUndoModifyImage" + this.currentStep + ".jpg";
	}
}

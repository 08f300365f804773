/*
 * Decodes a photo from a file, turns it by the given angle and retries at a smaller size when
 * memory runs out. It then pushes the vertices of a 21 by 21 grid away from the image centre and
 * draws the warped mesh into an off-screen bitmap. init must run first, because it sets up
 * orginPicture, resBitmap, resCanvas and the vertex arrays that warp, drawResultImage, setPower
 * and saveCurrentImage reuse. onDraw only scales resBitmap into a rectangle worked out once from
 * the view's size.
 */
package com.raldefen.android.fotolrcs.fisheyecamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.View;

import com.raldefen.android.common.image.BitmapSupport;
import com.raldefen.android.common.log.FLog;

import java.io.File;
import java.io.IOException;

/**
 * Applies a radial warp to a decoded photo through a 20x20 bitmap mesh. Everything outside a
 * circle of the warp radius (an oval for unturned shots) is masked, and the result is kept in resBitmap.
 */
public class DistortView extends View {

	private final String TAG = "SolvalixFishEyeCamera-DistortView";
	
	private static final int WIDTH = 20;
	private static final int HEIGHT = 20;
	/**
	 * A 20 by 20 cell mesh has one more vertex per side, so 21 times 21 gives 441 vertices.
	 */
	private static final int COUNT = (WIDTH + 1) * (HEIGHT + 1);

	/**
	 * Both arrays hold interleaved x,y pairs: mOrig is the even grid and mVerts its warped copy.
	 */
	private final float[] mVerts = new float[COUNT * 2];
	private final float[] mOrig = new float[COUNT * 2];
	private final Matrix mMatrix = new Matrix();
	private final Matrix mInverse = new Matrix();
	/**
	 * -9999 marks that no warp centre exists yet, which lets setPower's check for values of at
	 * least zero skip re-warping.
	 */
	private float mLastWarpX = -9999;
	private float mLastWarpY = -9999;

	protected Canvas resCanvas = null;
	protected Bitmap resBitmap = null;
	protected RectF resRectF = null;
	private float mPower = 0.9f;
	private float mBrushSize;
	private Bitmap orginPicture = null;
	protected PaintFlagsDrawFilter flagsDrawFilter = null;
	private RectF currentRect = null;
	
	private Path mPath = null;
	private Paint mPaint = null;

	
	public DistortView(Context c, AttributeSet attrs) {
		super(c, attrs);
		flagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	}

	private static void setXY(float[] array, int index, float x, float y) {
		array[index * 2 + 0] = x;
		array[index * 2 + 1] = y;
	}

	private float _degree;
	public void init(String filePath, float degree) {
		_degree = degree;

		// Target edge for sampling, halved after each failed attempt: 1600, then 800, then 400.
		int size = 1600;
		RectF orginRect = BitmapSupport.getImageSizeFromFile(filePath);
		File file = new File(filePath);

		for (int i = 0; i < 3; i++) {
			int sampleSize = BitmapSupport.scaleSampleSize(new RectF(0, 0, size, size), orginRect);
			try {
				Bitmap newBmp = BitmapSupport.bitmapFromFile(file, sampleSize);
				// The warp radius is 65% of the shorter side; a 1200x900 decode gives 585.
				mBrushSize = Math.min(newBmp.getHeight(), newBmp.getWidth()) * 0.65f;

				if (degree > 0) {
					Matrix matrix = new Matrix();
			    	matrix.postRotate(degree);
			    	// Turning makes a new bitmap, so the unturned one is recycled straight away.
			    	orginPicture = Bitmap.createBitmap(newBmp, 0, 0, newBmp.getWidth(), newBmp.getHeight(), matrix, false);
					newBmp.recycle();
			    	System.gc();
				} else {
					orginPicture = newBmp;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) { 
				e.printStackTrace();
				// Cleared so the check below treats this attempt as failed and tries a smaller
				// size.
				orginPicture = null; 
				System.gc();
			}

			if (orginPicture != null) {
				break;
			} else {
				size /= 2;
			}
		}

		if (orginPicture == null) {
			FLog.e(TAG, "out of memory!");
		} else {
			resBitmap = Bitmap.createBitmap(orginPicture.getWidth(), orginPicture.getHeight(), Bitmap.Config.ARGB_8888);
			resCanvas = new Canvas(resBitmap);
			resRectF = new RectF(0,0, resBitmap.getWidth(), resBitmap.getHeight());
			
			// Draw original image to resCanvas
			resCanvas.drawBitmap(orginPicture, null, resRectF, null);

			initMarix(resRectF);
			float[] pt = { resRectF.centerX(), resRectF.centerY() };
			// mMatrix is a zero translation, so mInverse is identity and the centre point is
			// unchanged.
			mInverse.mapPoints(pt);

			// On a first init the sentinel never matches the centre, so the warp always runs.
			if ((mLastWarpX != pt[0]) || (mLastWarpY != pt[1])) {
				mLastWarpX = pt[0];
				mLastWarpY = pt[1];
				warp(pt[0], pt[1], mPower); 

				// Draw distort image to resCanvas
				drawResultImage();
			}
		}
	}
	
	private void initMarix(RectF frameRect) {
		float bmWidth = frameRect.width();
		float bmHeight = frameRect.height();

		int index = 0;
		for (int y = 0; y <= HEIGHT; y++) {
			float fy = frameRect.top + (bmHeight * y) / HEIGHT;
			for (int x = 0; x <= WIDTH; x++) {
				float fx = frameRect.left + (bmWidth * x) / WIDTH;
				setXY(mVerts, index, fx, fy);
				setXY(mOrig, index, fx, fy);
				index += 1;
			}
		}

		mMatrix.setTranslate(0, 0);
		mMatrix.invert(mInverse);
	}

	public Bitmap saveCurrentImage() {
		// This redraws onto and returns the view's own resBitmap; releaseObjects recycles that
		// same bitmap. With no picture decoded there is none, and null is returned.
		if (resCanvas == null) {
			return null;
		}
		resCanvas.drawBitmapMesh(orginPicture, WIDTH, HEIGHT, mVerts, 0, null, 0, null);
		resCanvas.drawPath(mPath, mPaint);
		
		return resBitmap;
	}

	public void setPower(float f) {
		mPower = f;
		// Re-warps around the last centre with the new strength; before init, only an invalidate
		// happens.
		if (mLastWarpX >= 0 && mLastWarpY >= 0) {
			warp(mLastWarpX, mLastWarpY, mPower);
			drawResultImage();
		}
		invalidate();
	}

	protected void onDraw(Canvas canvas) {
		if ((currentRect == null) && (orginPicture != null)) {
			// Worked out on the first draw that has a picture, then reused.
			currentRect = BitmapSupport.calcuateRectOfPicture(orginPicture, new RectF(0, 0, getWidth(), getHeight()), WIDTH, HEIGHT);
		}
		if (resBitmap != null) {
			canvas.drawBitmap(resBitmap, null, currentRect, null);
		}
	}

	private void warp(float cx, float cy, float power) {
		final float[] src = mOrig;
		final float[] dst = mVerts;
		final int last = COUNT * 2;
		for (int i = 0; i < last; i += 2) {
			float x = src[i + 0];
			float y = src[i + 1];
			float dx = cx - x;
			float dy = cy - y;
			float dd = dx * dx + dy * dy;
			float d = FloatMath.sqrt(dd);

			// Vertices beyond the radius keep their original place.
			if (d > mBrushSize) {
				dst[i + 0] = x;
				dst[i + 1] = y;
			} else {
				// Pull grows with distance and then falls to zero at the edge: radius 100, d 50
				// and power 0.9 give (1 - 0.5) * 50 * 0.9 = 22.5 pixels outward.
				float pull = 1 - d / mBrushSize;
				pull *= d * power;
				// A vertex exactly at the centre would divide by zero, so it is pinned there.
				if (d == 0) {
					dst[i + 0] = cx;
					dst[i + 1] = cy;
				} else {
					// Since dx points from the vertex to the centre, subtracting moves the vertex
					// away from it.
					dst[i + 0] = x - dx * pull / d;
					dst[i + 1] = y - dy * pull / d;
				}
			}
		}
	}

	private void drawResultImage() {
		// The mask path and paint are built once, on the first draw, from the canvas size and
		// angle at that time.
		if (mPath == null) {
			mPath = new Path();
			
			// Mask outside a circle or oval around the distorted area
			if ((_degree == 0) || (_degree == 180)) {
				// For shots at 0 or 180 degrees the oval spans the full width and reaches 50
				// pixels past the top and bottom.
				mPath.addOval(new RectF(0, -50, resCanvas.getWidth(), resCanvas.getHeight() + 50), Path.Direction.CW);
			} else {
				mPath.addCircle(resCanvas.getWidth() / 2, resCanvas.getHeight() / 2, mBrushSize, Path.Direction.CCW);
			}
			// Inverse winding fills everything outside the shape, so the default black paint
			// covers the area around it.
			mPath.setFillType(Path.FillType.INVERSE_WINDING); 
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		}
		
		// Turns on anti-aliasing and bitmap filtering for the mesh drawn next.
		resCanvas.setDrawFilter(flagsDrawFilter);
		resCanvas.drawBitmapMesh(orginPicture, WIDTH, HEIGHT, mVerts, 0, null, 0, null);
		resCanvas.drawPath(mPath, mPaint);
	}
	
	public void releaseObjects() {
		resCanvas = null;
		// After this, onDraw draws nothing and saveCurrentImage returns null until init runs
		// again.
		if (resBitmap != null && !resBitmap.isRecycled()) {
			resBitmap.recycle();
		}
		resBitmap = null;
		resRectF = null;
		System.gc();
	}

}

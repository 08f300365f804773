/*
 * Draws a horizontal strip of 17 equal cells onto the canvas, each one cell apart after a
 * three-cell left margin. Cells whose index is below mLevel get a fixed gray-blue, and the rest
 * get a color computed from their index. setmLevel stores the level, which is not clamped, and
 * asks for a redraw. Drawing happens in dispatchDraw, and onDraw is left empty.
 */
package com.raldefen.android.fotolrcs.normalcamera.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RelativeLayout;

import com.raldefen.android.common.support.DisplaySupport;

// horizontal
public class CustomhorizontalNegRGBProgress extends RelativeLayout {
	Paint mPaint;
	float mDensity;
	String mText;
	int ascent;
	public int MAX_COLUMN = 17;
	private String TAG = "hoculice-test";
	private int mLevel = 0;
	Context mContext;

	public CustomhorizontalNegRGBProgress(Context context) {
		super(context);
		mContext = context;
		initialize();
	}

	public CustomhorizontalNegRGBProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		this.requestLayout();
		initialize();
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The view's height is each cell's vertical extent.
		int cellheight = this.getHeight();
		// The width minus three heights is split into 2*17-3 = 31 slots. For example, width 400
		// and height 20 give (400-60)/31 = 10 px.
		int cellwidth = (this.getWidth() - cellheight * 3)/(MAX_COLUMN * 2 - 3);
		int edgeWidth =  DisplaySupport.dipToPx(mContext, 4);
		for (int i = 0; i<MAX_COLUMN; i++) {
			//calculate each column position
			int left = i * cellwidth * 2 + cellwidth * 3;
			//(int left, int top, int right, int bottom)
			Rect r = new Rect(left, 0 + edgeWidth, left  +  cellwidth, cellheight - edgeWidth);
			// With 10 px cells, cell 0 spans 30-40 and cell 16 spans 350-360 horizontally.
			// edgeWidth trims 4 dp from the top and bottom.
			if(i >= mLevel){//part larger than mLevel
				float ratio = (float)i/MAX_COLUMN;
				float red,green;
				if(ratio > 0.5){
					red = 1 - 2 * ratio; 
					green = 1;
				} else {
					red = 1;
					green = (float) (ratio - 0.5) * 2;
				}
				mPaint.setColor(Color.rgb((int)(255 * red), (int)(255 * green), 0));
				canvas.drawRect(r, mPaint);
			}else{//part less then mLevel, negative
				// With the default level 0, no cell comes here. A level of 17 or more sends every
				// cell here.
				mPaint.setColor(Color.rgb(99, 112, 145));
				canvas.drawRect(r, mPaint);
			}
		}
		// Runs after the cells so child views paint over them.
		super.dispatchDraw(canvas);
	}

	private final void initialize() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.BLACK);

		// The context must be an Activity, or this cast throws ClassCastException.
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mDensity = metrics.density;

	}

	public int getmLevel() {
		return mLevel;
	}

	public void setmLevel(int mLevel) {
		Log.d(TAG, "neg mLevel set:" + mLevel);
		this.mLevel = mLevel;
		invalidate();
	}
}

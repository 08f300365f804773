/*
 * Draws a vertical strip of 41 equal cells in dispatchDraw, each one cell apart after a three-cell
 * top margin. A cell whose index is at least mLevel gets a color computed from its index; any
 * other cell gets a fixed gray-blue. setmLevel stores the level and asks for a redraw. The level
 * starts at 41, which no index reaches, so every cell is gray-blue until it is lowered.
 */
package com.raldefen.android.fotolrcs.normalcamera.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RelativeLayout;

import com.raldefen.android.common.support.DisplaySupport;

public class CustomRGBAudioProgress extends RelativeLayout {
	Paint mPaint;
	float mDensity;
	String mText;
	int ascent;
	public int MAX_COLUMN = 41;
	private String TAG = "hoculice-test";
	private int mLevel = 41;
	Context mContext;
	Point point1;
	Point point2;
	Point point3;

	public CustomRGBAudioProgress(Context context) {
		super(context);
		mContext = context;
		initialize();
	}

	public CustomRGBAudioProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		this.requestLayout();
		initialize();
		this.invalidate();
	}

	/**
	 * Left empty because painting happens in dispatchDraw, which a layout runs even when it skips
	 * its own drawing.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int cellheight = this.getWidth();
		// The height minus six widths is shared by 41 cells. For example, height 500 and width 10
		// give (500-60)/41 = 10 px.
		int cellwidth = (this.getHeight() - cellheight * 6)/MAX_COLUMN;
		int edgeWidth =  DisplaySupport.dipToPx(mContext, 4);
		for (int i = 0; i<MAX_COLUMN; i++) {
			//calculate each column position
			int top = i * cellwidth * 2 + cellwidth * 3;
			// With 10 px cells, cell 0 covers 30-40 and cell 1 covers 50-60. edgeWidth insets both
			// sides by 4 dp.
			Rect r = new Rect(0 + edgeWidth, top, cellheight -  edgeWidth, top + cellwidth);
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
		// Any int is stored without clamping; invalidate() schedules a redraw.
		Log.d(TAG, "mLevel set:" + mLevel);
		this.mLevel = mLevel;
		invalidate();
	}
}

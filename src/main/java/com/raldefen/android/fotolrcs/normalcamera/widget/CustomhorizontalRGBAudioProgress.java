/*
 * Draws a horizontal level meter of 41 cells in dispatchDraw, each one cell apart after a
 * three-cell left margin. Cells whose index is below mLevel are lit with a color from index/41
 * that runs from green through yellow toward red. The rest are gray-blue. setmLevel stores the
 * level and asks for a redraw; it starts at 0, so every cell is unlit until it is raised.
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

public class CustomhorizontalRGBAudioProgress extends RelativeLayout {
	Paint mPaint;
	float mDensity;
	String mText;
	int ascent;
	public int MAX_COLUMN = 41;
	private String TAG = "hoculice-test";
	private int mLevel = 0;
	Context mContext;
	Point point1;
	Point point2;
	Point point3;

	public CustomhorizontalRGBAudioProgress(Context context) {
		super(context);
		mContext = context;
		initialize();
	}

	public CustomhorizontalRGBAudioProgress(Context context, AttributeSet attrs) {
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
		int cellheight = this.getHeight();
		// The width minus six heights is shared by 41 cells. For example, width 500 and height 10
		// give (500-60)/41 = 10 px.
		int cellwidth = (this.getWidth() - cellheight * 6)/MAX_COLUMN;
		int edgeWidth =  DisplaySupport.dipToPx(mContext, 4);
		for (int i = 0; i<MAX_COLUMN; i++) {
			//calculate each column position
			int left = i * cellwidth * 2 + cellwidth * 3;
			// With 10 px cells, cell 0 spans 30-40 and cell 1 spans 50-60. edgeWidth insets the
			// top and bottom by 4 dp.
			Rect r = new Rect(left, 0 + edgeWidth, left  +  cellwidth, cellheight - edgeWidth);
			// Strict comparison, so a level of 10 lights cells 0 to 9.
			if(i < mLevel){//part below mLevel
				float ratio = (float)i/MAX_COLUMN;
				float red,green;
				// Worked colors: i = 0 gives rgb(0, 255, 0). i = 20 gives ratio 0.488 and rgb(248,
				// 255, 0). i = 30 gives ratio 0.732 and rgb(255, 136, 0).
				if(ratio < 0.5){
					red = 2 * ratio; 
					green = 1;
				} else {
					red = 1;
					green = (float) (1.0 - (ratio - 0.5) * 2);
				}
				mPaint.setColor(Color.rgb((int)(255 * red), (int)(255 * green), 0));
				canvas.drawRect(r, mPaint);
			}else{//part at or above mLevel, unlit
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
		Log.d(TAG, "mLevel set:" + mLevel);
		this.mLevel = mLevel;
		invalidate();
	}
}

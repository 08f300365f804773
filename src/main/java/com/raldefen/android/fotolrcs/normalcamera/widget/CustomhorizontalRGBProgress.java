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

/**
 * Draws a horizontal level meter of 17 cells in dispatchDraw. The highest index sits at the right
 * edge and index 1 sits nearest the left. A cell whose index is at most mLevel gets a color from
 * index/17 that runs from green through yellow to red. The remaining cells are gray-blue.
 * setmLevel stores the level and asks for a redraw; its starting value of 17 lights every cell.
 */
public class CustomhorizontalRGBProgress extends RelativeLayout {
	Paint mPaint;
	float mDensity;
	String mText;
	int ascent;
	public int MAX_COLUMN = 17;
	private String TAG = "hoculice-test";
	private int mLevel = 17;
	Context mContext;

	public CustomhorizontalRGBProgress(Context context) {
		super(context);
		mContext = context;
		initialize();
	}

	public CustomhorizontalRGBProgress(Context context, AttributeSet attrs) {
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
		// The width minus three heights is split into 31 slots. For example, width 400 and height
		// 20 give 10 px.
		int cellwidth = (this.getWidth() - cellheight * 3)/(MAX_COLUMN * 2 - 3);
		int edgeWidth =  DisplaySupport.dipToPx(mContext, 4);
		for (int i = MAX_COLUMN; i>0; i--) {//from right to left, calculate each column position
			// With width 400 and 10 px cells, i = 17 gives xPos 370 (rect 360-370) and i = 1 gives
			// xPos 50 (rect 40-50).
			int xPos = this.getWidth() - ((MAX_COLUMN-i) * 2 + 3)*cellwidth;
			Rect r = new Rect(xPos - cellwidth, 0 + edgeWidth, xPos, cellheight -  edgeWidth);
			//				(int left, int top, int right, int bottom)
			if(i <= mLevel){//part up to mLevel
				float ratio = (float)i/MAX_COLUMN;
				float red,green;
				// Worked colors: i = 4 gives rgb(120, 255, 0), i = 9 gives rgb(255, 240, 0) and i
				// = 17 gives rgb(255, 0, 0).
				if(ratio < 0.5){
					red = 2 * ratio; 
					green = 1;
				} else {
					red = 1;
					green = (float) (1.0 - (ratio - 0.5) * 2);
				}
				mPaint.setColor(Color.rgb((int)(255 * red), (int)(255 * green), 0));
				canvas.drawRect(r, mPaint);
			}else{//part above mLevel, unlit
				// A level of 0 or below leaves the whole strip in this gray-blue.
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

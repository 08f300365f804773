/*
 * A two-position slider: the label `between` slides horizontally between left margin 0 and `width`
 * and sits over either `game` or `app`. A drag moves its left margin within 0..width. On each move
 * the tab is chosen by comparing the label's left edge with a third of its layout width. On
 * release it slides to that tab's end and reports tab 1 or 2 to the host Context. The child views
 * are looked up in onFinishInflate, so the text, listener and tab setters work only after
 * inflation.
 */
package com.raldefen.android.fotolrcs.fxcamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldefen.android.fotolrcs.fxcamera.R;

public class DragTab extends FrameLayout {

	private TextView game;
	private TextView app;
	private TextView between;
	/**
	 * -1 means no tab chosen yet, so the first call with 1 or 2 is not skipped as a repeat.
	 */
	private int currentTab = -1;
	/**
	 * Left edge read at the start of the latest move; ACTION_UP uses it to decide whether a snap
	 * animation is needed.
	 */
	private int betweenLeft;
	/**
	 * Slide distance in pixels; for example, density 2.0 gives (int)(78 + 0.5) = 78.
	 */
	private int width;
	/**
	 * Layout width of `between`; a third of it is the boundary between tab 1 and tab 2.
	 */
	private int widgetWidth;
	private DisplayMetrics displayMetrics;
	private int firstX;
	/**
	 * Set when a leftward drag begins at the right end, so the margin counts down from width.
	 */
	private boolean right;
	private boolean bMoveable=true;
	

	public boolean isbMoveable() {
		return bMoveable;
	}
	public void setbMoveable(boolean bMoveable) {
		this.bMoveable = bMoveable;
	}
	/**
	 * The Context passed to either constructor must implement this, or the cast throws
	 * ClassCastException.
	 */
	public interface CallhDragTab{
		public void getData(int tab);
	}
	private CallhDragTab callTab;
	
	public DragTab(Context context) {
		super(context);
		callTab=(CallhDragTab)context;
		displayMetrics = context.getResources().getDisplayMetrics();
	
	}
	
	public DragTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		callTab=(CallhDragTab)context;
		displayMetrics = context.getResources().getDisplayMetrics();
		
	}
	
	public void setCurrentDrayTab(int curTab) {
		setCurrentDrayTab(curTab, false);
	}
	
	public void setGameText(int redId){
		// Ids of 0 or below are ignored and the current text stays.
		if (redId>0){
			game.setText(redId);
		}
	}
	public void setGameText(String text){
		if (null!=text&&text.length()!=0){
			game.setText(text);
		}
	}
	public void setAppText(int redId){
		if (redId>0){
			app.setText(redId);
		}
	}
	public void setAppText(String text){
		if (null!=text&&text.length()!=0){
			app.setText(text);
		}
	}
	
	public void setBetweenText(int redId){
		if (redId>0){
			between.setText(redId);
		}
	}
	
	public void setBetweenText(String text){
		if (null!=text&&text.length()!=0){
			between.setText(text);
		}
	}
	
	public boolean onTouchEvent(MotionEvent event){
			// Returning true still consumes the gesture while the slider is locked.
			if (!bMoveable) return true;
			int action=event.getAction();
			int  moveX=(int)event.getX();
			// Offset from the press point; on ACTION_DOWN itself it is unused, because that event
			// sets firstX.
			int scape = moveX-firstX;
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				firstX=(int)event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				move(scape);
				break;
			case MotionEvent.ACTION_CANCEL:
				
				break;
			case MotionEvent.ACTION_UP:
				if (currentTab == 1) {
					if (betweenLeft != 0){
						// Passing -betweenLeft makes the slide start from the old left edge and
						// end at margin 0.
						animationStart(-betweenLeft,0); 
					}
					callTab.getData(1);
				}else if (currentTab == 2) {
					if (betweenLeft!=width){
						animationStart(width-betweenLeft,width); 
					}
					callTab.getData(2);
				}
				
				break;
			}
			return true;
	}
		
	//滑动
	private void animationStart(int s,int leftMargin) {
		// The view is laid out at its new margin and starts drawn -s pixels away. For example,
		// width 78 and betweenLeft 30 give s 48, so it starts 48 to the left of 78, at 30, and
		// glides to 78 in 100 ms.
		TranslateAnimation trans = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, -s, TranslateAnimation.RELATIVE_TO_SELF,
						0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);
		trans.setStartOffset(0);
		trans.setDuration(100);
		trans.setFillBefore(false);
		between.startAnimation(trans);
		setLayoutParams(leftMargin);
	}
	
	private void move(int scape){
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) between
				.getLayoutParams();
		// Read before the new margin is applied, so the tab choice uses the position from the
		// previous move event.
		betweenLeft = between.getLeft();

		if (width <= scape) {
			lp.leftMargin = width;
		}else if (scape <= 0) {
			// Between the two ends the flag keeps its last value.
			if (betweenLeft == width) {
				right = true;
			} else if (betweenLeft == 0) {
				right = false;
			}
			if (right) {
				// For example, width 78 and scape -30 give 48, and scape -100 clamps to 0.
				lp.leftMargin = width + scape;
				if (lp.leftMargin <= 0) {
					lp.leftMargin = 0;
				}
			} else {
				// scape is at most 0 here, so from the left end this always becomes 0.
				lp.leftMargin = scape;
				if (lp.leftMargin <= 0) {
					lp.leftMargin = 0;
				}
			}
		
		}else if ((scape > 0) && (width > scape)) {
			lp.leftMargin = scape;
			// A rightward drag that starts at the right end keeps the slider there.
			if (betweenLeft == width) {
				lp.leftMargin = width;
			}
		
		}
		
		// For example, with widgetWidth 90 the boundary is 30: a left edge of 30 or more selects
		// tab 2.
		if (widgetWidth/3<=betweenLeft){
			setCurrentDrayTab(2);
		}else if (widgetWidth/3>=betweenLeft){
			setCurrentDrayTab(1);
		}
		between.setLayoutParams(lp);
		
	}

	
	public void setCurrentDrayTab(int curTab, boolean isSetLayoutParams) {
		// Repeats return early, so move() can call this on every event cheaply.
		if (currentTab == curTab) {
			return;
		}
		currentTab = curTab;
		// Tab 1 hides `game` and copies its text onto the slider; tab 2 does the same with `app`.
		// Other values only change currentTab, and ACTION_UP then reports nothing.
		if (curTab == 1) {
			game.setVisibility(INVISIBLE);
			app.setVisibility(VISIBLE);
			between.setText(game.getText());
			if (isSetLayoutParams) {
				setLayoutParams(0);
			}
		} else if (curTab == 2) {
			app.setVisibility(INVISIBLE);
			game.setVisibility(VISIBLE);
			between.setText(app.getText());
			if (isSetLayoutParams) {
				setLayoutParams(width);
			}
		}
		
	}

	@Override
	protected void onFinishInflate() {
		game = (TextView) findViewById(R.id.game);
		app = (TextView) findViewById(R.id.app);
		between = (TextView) findViewById(R.id.between);
		// The cast needs `between` inside a LinearLayout.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) between.getLayoutParams();
		widgetWidth=lp.width;
		width = (int)(39*displayMetrics.density + 0.5f);
	}

	private void setLayoutParams(int leftMargin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) between.getLayoutParams();
		lp.leftMargin = leftMargin;
		between.setLayoutParams(lp);
	}
	
	
	private View.OnClickListener gameOnClickListener;
	public void setGameClickListener(View.OnClickListener l){
		// A null listener is ignored and the previous one stays.
		if (l!=null){
			this.gameOnClickListener=l;
			game.setOnClickListener(gameOnClickListener);
		}
		
	}
	
	private View.OnClickListener appOnClickListener;
	public void setAppClickListener(View.OnClickListener l){
		if (l!=null){
			this.appOnClickListener=l;
			app.setOnClickListener(appOnClickListener);
		}
		
	}
	
	

}

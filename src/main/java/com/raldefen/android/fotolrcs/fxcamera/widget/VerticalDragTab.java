/*
 * A vertical twin of the horizontal slider: the label `between` moves by top margin between 0 and
 * `height` (38dp), covering `game` or `app`. Touch drags measured from the press point move it
 * within that range. Each move picks a tab by comparing the top edge with a third of the label's
 * layout height. On release it animates to the chosen end and calls vgetData on the host Context,
 * which must implement CallDragTab. The views come from onFinishInflate, so setters must wait for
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

public class VerticalDragTab extends FrameLayout {

	private TextView game;
	private TextView app;
	private TextView between;
	/**
	 * -1 means no tab chosen yet, so the first call with 1 or 2 is not skipped as a repeat.
	 */
	private int currentTab = -1;
	/**
	 * Top edge read at the start of the latest move; ACTION_UP checks it to decide whether to
	 * animate.
	 */
	private int betweenTop;
	private int height;
	/**
	 * Layout height of `between`; a third of it divides tab 1 from tab 2.
	 */
	private int widgetHeight;
	private DisplayMetrics displayMetrics;
	private int firstY;
	/**
	 * Set when an upward drag begins at the bottom end, so the margin counts down from height.
	 */
	private boolean bottom;
	private boolean bMoveable=true;
	

	public boolean isbMoveable() {
		return bMoveable;
	}
	public void setbMoveable(boolean bMoveable) {
		this.bMoveable = bMoveable;
	}
	public interface CallDragTab{
		public void vgetData(int tab);
	}
	private CallDragTab callTab;
	
	public VerticalDragTab(Context context) {
		super(context);
		// Throws ClassCastException if the Context does not implement CallDragTab.
		callTab=(CallDragTab)context;
		displayMetrics = context.getResources().getDisplayMetrics();
	
	}
	
	public VerticalDragTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		callTab=(CallDragTab)context;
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
		// When locked, no branch runs, but the final return still consumes the touch.
		if (bMoveable){
			int action=event.getAction();
			int  moveY=(int)event.getY();
			// On ACTION_DOWN this value is unused; that event only records firstY.
			int scape = moveY-firstY;
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				firstY=(int)event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				move(scape);
				break;
			case MotionEvent.ACTION_CANCEL:
				
				break;
			case MotionEvent.ACTION_UP:
				if (currentTab==1){
					if (betweenTop!=0){
						animationStart(-betweenTop,0); 
					}
					callTab.vgetData(1);
				}else if (currentTab == 2) {
					// For tab 2, height - betweenTop starts the slide from the old top edge and
					// ends it at margin height.
					if (betweenTop!=height){
						animationStart(height-betweenTop,height); 
					}
					callTab.vgetData(2);
				}
				break;
			}
		}
		
			return true;
	}
		
	//滑动
	private void animationStart(int s,int topMargin) {
		// Only the Y delta moves: the label starts -s pixels from its new margin and glides to it
		// in 100 ms. For example, height 76 and top 20 give s 56, so it starts at 20.
		TranslateAnimation trans = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF,
				0f, TranslateAnimation.ABSOLUTE, -s,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);
		trans.setStartOffset(0);
		trans.setDuration(100);
		trans.setFillBefore(false);
		between.startAnimation(trans);
		setLayoutParams(topMargin);
	}
	
	private void move(int scape){
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) between
				.getLayoutParams();
		// Read before this event's margin is applied, so the tab chosen lags by one event.
		betweenTop = between.getTop();

		if (height <= scape) {
			lp.topMargin=height;
		}else if (scape <= 0) {
			if (betweenTop == height) {
				bottom = true;
			}else if (betweenTop == 0) {
				bottom = false;
			}
			if (bottom) {
				// For example, height 76 and scape -30 give 46, and scape -90 clamps to 0.
				lp.topMargin = height + scape;
				if (lp.topMargin <= 0) {
					lp.topMargin = 0;
				}
			} else {
				// scape is at most 0 here, so from the top this is always 0.
				lp.topMargin = scape;
				if (lp.topMargin <= 0) {
					lp.topMargin = 0;
				}
			}
		
		}else if ((scape > 0) && (height > scape)) {
			lp.topMargin = scape;
			if (betweenTop == height) {
				lp.topMargin = height;
			}
		
		}
		
		// For example, widgetHeight 90 gives a boundary of 30: a top edge of 30 or more selects
		// tab 2.
		if (widgetHeight/3<=betweenTop){
			setCurrentDrayTab(2);
		}else if (widgetHeight/3>=betweenTop){
			setCurrentDrayTab(1);
		}
		between.setLayoutParams(lp);
		
	}

	
	/**
	 * 设置当前tab显示
	 * @param curTab 1 或 2
	 * @param isSetLayoutParams 是否同时设置滑块位置
	 */
	public void setCurrentDrayTab(int curTab, boolean isSetLayoutParams) {
		// Repeats return early, so move() can call this on every event cheaply.
		if (currentTab == curTab) {
			return;
		}
		currentTab = curTab;
		// Tab 1 hides `game` and copies its text onto the slider; tab 2 does the same with `app`.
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
				setLayoutParams(height);
			}
		}
		
	}

	@Override
	protected void onFinishInflate() {
		game = (TextView) findViewById(R.id.game);
		app = (TextView) findViewById(R.id.app);
		between = (TextView) findViewById(R.id.between);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) between.getLayoutParams();
		widgetHeight=lp.height;
		// For example, density 2.0 gives (int)(76 + 0.5) = 76 pixels.
		height = (int)(38*displayMetrics.density + 0.5f);
	}

	private void setLayoutParams(int topMargin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) between.getLayoutParams();
		lp.topMargin = topMargin;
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

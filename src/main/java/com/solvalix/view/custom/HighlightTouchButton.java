/*
 * Shows a button that can draw a semi-transparent highlight image centred behind its text while a
 * finger is down. Touch events set or clear a flag and request a redraw, and onDraw reads that
 * flag. The highlight appears only after setShowHighLightWhenTouched has been called with true,
 * because that call also loads the drawable. Disabling the button dims its background.
 */
package com.solvalix.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.solvalix.cs.CSFactory.R;

public class HighlightTouchButton extends Button {
	private boolean showHighLight;
	private boolean showHighLightWhenTouched = false;
	private Drawable highlightImage;
	
	public boolean isShowHighLightWhenTouched() {
		return showHighLightWhenTouched;
	}

	/**
	 * The drawable is loaded even when the flag is false, so a later call with true can draw it at
	 * once.
	 */
	public void setShowHighLightWhenTouched(boolean showHightWhenTouched, Context context) {
		this.showHighLightWhenTouched = showHightWhenTouched;
		highlightImage =  context.getResources().getDrawable(R.drawable.highlight_button);

	}

	public HighlightTouchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	if (showHighLightWhenTouched) {
    	   	// Only DOWN sets the flag and only UP or CANCEL clears it; other actions keep the current state.
    	   	if (event.getAction()==MotionEvent.ACTION_DOWN)  {
        		showHighLight = true;
        	} else if (event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL) {
        		showHighLight = false;
        	}
    	   	invalidate();
    	}
    	// The touch is always passed on to Button, so clicks still work whether or not the
    	// highlight is shown.
    	return super.onTouchEvent(event);
    }
    
    @Override
    public void setEnabled(boolean e) {
        super.setEnabled(e);
        if (e) {            
        	// Full opacity when enabled and alpha 100 of 255 when disabled; a disabled button
        	// skips the highlight in onDraw.
        	this.getBackground().setAlpha(255);         	
        } else {        	
        	this.getBackground().setAlpha(100);         	
        }
        invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        if (isEnabled()) {
	    	 if (showHighLight && highlightImage != null) {
	    		 // Centered square highlight sized to the shorter side
	    		 int left, top, right, bottom;
	    		 // A 200x80 button gets the square left 60, top 0, right 140, bottom 80.
	    		 if (getWidth() > getHeight()) {
	    			left = (getWidth()-getHeight()) / 2;
	    			top = 0;
	    			right = (getWidth()+getHeight()) / 2;
	    			bottom = getHeight();	
	    		 }
	    		 else {
		    		left = 0;
		    		top = (getHeight()-getWidth()) / 2;
		    		right = getWidth();
		    		bottom = (getHeight()+getWidth()) / 2;
	    		 }
	    		 highlightImage.setBounds(left, top, right, 	bottom);
	    		 highlightImage.setAlpha(150);
		    	 highlightImage.draw(canvas);

	         }	
    	}

        
       	// super.onDraw runs after the highlight, so the button text is drawn over it.
       	super.onDraw(canvas);
   }
}

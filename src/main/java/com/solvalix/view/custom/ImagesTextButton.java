/*
 * Draws a button with an optional front image near the top and optional cover text near the
 * bottom, both painted over the normal Button drawing. The setters only store values; they take
 * effect at the next onDraw, and they do not invalidate the view themselves. The image uses
 * frontImageRect when one is set; otherwise it is scaled and centred by onDraw. setEnabled dims
 * the background only while the view is visible.
 */
package com.solvalix.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class ImagesTextButton extends Button {

	private Rect frontImageRect;
	private String coverText;
	private int coverTextcolor;
	private float coverTextSize;
	private Drawable frontImage;
	/**
	 * Sets how far up the cover text's baseline sits, in quarters of the first character's height.
	 */
	private int textPosition = 1;
	
	/**
	 * Distance in pixels from the top edge of the button to the top of the auto-placed image.
	 */
	private int imageTopOffset = 2;
	
	public void setTextPosition(int textPosition) {
		this.textPosition = textPosition;
	}

	public void setImageTopOffset(int imageTopOffset) {
		this.imageTopOffset = imageTopOffset;
	}

	public Rect getFrontImageRect() {
		return frontImageRect;
	}

	public void setFrontImageRect(Rect frontImageRect) {
		this.frontImageRect = frontImageRect;
	}

	public String getCoverText() {
		return coverText;
	}

	public void setCoverText(String coverText) {
		this.coverText = coverText;
	}

	public int getCoverTextcolor() {
		return coverTextcolor;
	}

	public void setCoverTextcolor(int coverTextcolor) {
		this.coverTextcolor = coverTextcolor;
	}

	public float getCoverTextSize() {
		return coverTextSize;
	}

	public void setCoverTextSize(float coverTextSize) {
		this.coverTextSize = coverTextSize;
	}

	public Drawable getFrontImage() {
		return frontImage;
	}

	public void setFrontImage(Drawable frontImage) {
		this.frontImage = frontImage;
	}

	public ImagesTextButton(Context context) {
		super(context);
	}

	public ImagesTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    
    @Override
    public void setEnabled(boolean e) {
        super.setEnabled(e);
        // super.setEnabled has already changed the enabled state; only the alpha change and redraw
        // are skipped when the view is not visible.
        if (this.getVisibility() != View.VISIBLE) {
        	return;
        }
        if (e) {            
        	this.getBackground().setAlpha(255);         	
        } else {        	
        	this.getBackground().setAlpha(100);         	
        }
        invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		if (frontImage != null) {
			if (frontImageRect != null) {
				frontImage.setBounds(frontImageRect);
			} else {
				// Scale the image down to at most two thirds of the button height
				int width = frontImage.getIntrinsicWidth();
				int height = frontImage.getIntrinsicHeight();
				// A 100x120 image in a 100x90 button is capped at height 60 and width 50, giving
				// bounds 25, 2, 75, 62 with the default offset.
				if (height > getHeight() * 2 / 3) {
					height = getHeight() * 2 / 3;
					width = (width * height) / frontImage.getIntrinsicHeight();
				}
				int left = (getWidth() - width) / 2;
				int right = (getWidth() + width) / 2;
				int top = imageTopOffset;
				int bottom = height + imageTopOffset;
				frontImage.setBounds(left, top, right, bottom);
			}
			frontImage.draw(canvas);
		}
		
		if (coverText != null) {
			Paint paint = new Paint();
			paint.setColor(coverTextcolor);
			paint.setTextAlign(Paint.Align.LEFT);
			Log.d("button-test", "textsize:" + coverTextSize);
			paint.setTextSize(coverTextSize);
			paint.setShadowLayer(1, 1, 1, 0xFFCCCCCC);
			paint.setAntiAlias(true);

			Rect bounds = new Rect();
			// Only the first character is measured, so the vertical placement depends on that
			// character's height alone; measureText below uses the whole string for centring.
			paint.getTextBounds(coverText, 0, 1, bounds);

			int width = (int) paint.measureText(coverText);
			int x = (getWidth() - width) / 2;
			// With height 60, a first-character height of 20 and the default textPosition of 1,
			// the baseline is at y = 55.
			int y = getHeight() - bounds.height() * textPosition / 4;
			canvas.drawText(coverText, x, y, paint);
		}
    }
    
 }

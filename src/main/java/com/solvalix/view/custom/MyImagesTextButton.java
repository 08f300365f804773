/*
 * Repeats ImagesTextButton's drawing in a subclass that keeps its own copy of every field, with
 * the cover text size fixed at 11 passed through DisplaySupport.dipToPx. The private fields here
 * hide the parent's fields of the same names, and these setters write only this class's copies.
 * onDraw first calls the parent's onDraw, which draws from the parent's copies, and then draws the
 * image and text again from this class's values. setEnabled likewise runs the parent's alpha logic
 * before its own.
 */
package com.solvalix.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.raldefen.android.common.support.DisplaySupport;

public class MyImagesTextButton extends ImagesTextButton {

	/**
	 * This field and the ones below are separate from ImagesTextButton's private fields of the
	 * same names; the parent never sees values stored here.
	 */
	private Rect frontImageRect;
	private String coverText;
	private int coverTextcolor;
	private float coverTextSize;
	private Drawable frontImage;
	private int textPosition = 1;
	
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

	/**
	 * The stored size is returned by the getter, but onDraw in this class ignores it.
	 */
	public void setCoverTextSize(float coverTextSize) {
		this.coverTextSize = coverTextSize;
	}

	public Drawable getFrontImage() {
		return frontImage;
	}

	public void setFrontImage(Drawable frontImage) {
		this.frontImage = frontImage;
	}

	public MyImagesTextButton(Context context) {
		super(context);
	}

	public MyImagesTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    
    @Override
    public void setEnabled(boolean e) {
        // The parent's setEnabled already applies the same visibility check and alpha, so this
        // second pass gives the same result.
        super.setEnabled(e);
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

		// The parent draws its own image and text here, using only values set on its private
		// fields.
		super.onDraw(canvas);

		if (frontImage != null) {
			if (frontImageRect != null) {
				frontImage.setBounds(frontImageRect);
			} else {
				// Scale the image down to at most two thirds of the button height
				int width = frontImage.getIntrinsicWidth();
				int height = frontImage.getIntrinsicHeight();
				// The height is capped at two thirds of the button; for a 90-pixel button that is
				// 60, and the width is scaled by the same ratio.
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
			// The text size comes from DisplaySupport.dipToPx with 11, so setCoverTextSize has no
			// effect on this text.
			paint.setTextSize(DisplaySupport.dipToPx(getContext(), 11));
			paint.setShadowLayer(1, 1, 1, 0xFFCCCCCC);
			paint.setAntiAlias(true);

			Rect bounds = new Rect();
			paint.getTextBounds(coverText, 0, 1, bounds);

			int width = (int) paint.measureText(coverText);
			int x = (getWidth() - width) / 2;
			// The baseline is raised by textPosition quarters of the first character's height;
			// textPosition 4 raises it by one full character height.
			int y = getHeight() - bounds.height() * textPosition / 4;
			canvas.drawText(coverText, x, y, paint);
		}
    }
    
 }

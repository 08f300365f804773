/*
 * Shows an edited bitmap and its original in the same layout area, and lets the user cross-fade
 * between them with two toggle buttons. Both bitmaps are fetched once from the FacCompareDelegate
 * in the constructor. The OK button and onBack hand the same two references back through
 * okButtonAction. showCurImage records which image should be visible and flips at click time,
 * while the views' visibility is set only when the 500 ms fades end. Until then, animating blocks
 * every click, OK included.
 */
package com.solvalix.cs.CSFactory.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solvalix.cs.CSFactory.R;
import com.solvalix.view.custom.ImagesTextButton;

public class FacCompareView extends LinearLayout implements View.OnClickListener, Animation.AnimationListener{

	/**
	 * May be null; then no bitmaps are loaded and OK and onBack do nothing.
	 */
	FacCompareDelegate compareDelegate = null;
	RelativeLayout cfx = null;
	ImageView curImageView = null;
	ImageView originImageView = null;
	Bitmap curImage = null;
	Bitmap originImage = null;
	Button okBtn = null;
	ImagesTextButton curImageBtn = null;
	ImagesTextButton originImageBtn = null;
	AlphaAnimation showAnimation = null;
	AlphaAnimation hideAnimation = null;
	/**
	 * True from a toggle click until onAnimationEnd; onClick ignores every button while it is set.
	 */
	boolean animating = false;
	/**
	 * Which image should be shown; it changes as soon as a toggle is clicked, before the fade has
	 * finished.
	 */
	boolean showCurImage = true;
	public FacCompareView(Context context, FacCompareDelegate compareDelegate) {
		super(context);
		cfx = (RelativeLayout)RelativeLayout.inflate(context, R.layout.factory_compare,
				null);
		this.addView(cfx);
		cfx.setBackgroundColor(Color.TRANSPARENT);
		curImageView = (ImageView)cfx.findViewById(R.id.fac_compare_cur_image);
		originImageView = (ImageView)cfx.findViewById(R.id.fac_compare_origin_image);
		// Starts hidden to match showCurImage being true and the current-image button being
		// selected.
		originImageView.setVisibility(INVISIBLE);
		okBtn = (Button)cfx.findViewById(R.id.btn_fac_compare_ok);
		okBtn.setOnClickListener(this);
		curImageBtn = new ImagesTextButton(context);
		curImageBtn.setOnClickListener(this);
		curImageBtn.setCoverText(getResources().getString(R.string.fac_compare_btn_current_str));
		curImageBtn.setFrontImage(this.getResources().getDrawable(R.drawable.fa_compare_xq_btn));
		// One params object is shared by both buttons; -1 is RelativeLayout's TRUE value for the
		// rule.
		RelativeLayout.LayoutParams btParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		btParam.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		curImageBtn.setLayoutParams(btParam);
		curImageBtn.setBackgroundResource(R.drawable.fac_base_bottom_img_button_selector);
		curImageBtn.setCoverTextcolor(Color.WHITE);
		curImageBtn.setSelected(true);
		curImageBtn.setTextPosition(2);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Converts 10 dp to pixels, e.g. density 2.0 gives a 20 px text size.
		curImageBtn.setCoverTextSize(10.0f*dm.density);
		RelativeLayout curImageSuper = (RelativeLayout)cfx.findViewById(R.id.btn_fac_compare_cur_super);
		curImageSuper.addView(curImageBtn);
		originImageBtn = new ImagesTextButton(context);
		originImageBtn.setOnClickListener(this);
		originImageBtn.setCoverText(getResources().getString(R.string.fac_compare_btn_origin_str));
		originImageBtn.setFrontImage(this.getResources().getDrawable(R.drawable.fa_compare_qy_btn));
		originImageBtn.setLayoutParams(btParam);
		originImageBtn.setBackgroundResource(R.drawable.fac_base_bottom_img_button_selector);
		originImageBtn.setCoverTextcolor(Color.WHITE);
		originImageBtn.setSelected(false);
		originImageBtn.setCoverTextSize(10.0f*dm.density);
		originImageBtn.setTextPosition(2);
		RelativeLayout originImageSuper = (RelativeLayout)cfx.findViewById(R.id.btn_fac_compare_origin_super);
		originImageSuper.addView(originImageBtn);
		
		// Both fields are still null here, so these checks always pass; both fades report to this
		// view's listener methods.
		if(showAnimation == null){
			showAnimation = new AlphaAnimation(0, 1);
			showAnimation.setDuration(500);
			showAnimation.setRepeatCount(0);
			showAnimation.setAnimationListener(this);
		}
		if(hideAnimation == null){
			hideAnimation = new AlphaAnimation(1, 0);
			hideAnimation.setDuration(500);
			hideAnimation.setRepeatCount(0);
			hideAnimation.setAnimationListener(this);
		}
		this.compareDelegate = compareDelegate;
		// The delegate is asked only here, so bitmaps it changes later are not shown.
		if(this.compareDelegate != null){
			curImage = this.compareDelegate.getCurrentBitmapToCompare();
			curImageView.setImageBitmap(curImage);
			originImage = this.compareDelegate.getOriginBitmapToCompare();
			originImageView.setImageBitmap(originImage);
		}
	}

	/**
	 * Same hand-back as the OK button, but it is not blocked by a running fade.
	 */
	public void onBack(){
		if(compareDelegate != null){
			compareDelegate.okButtonAction(curImage, originImage);
		}
	}
	@Override
	public void onClick(View button) {
		// Blocks all input, OK included, until onAnimationEnd clears the flag.
		if(animating){
			return;
		}
		if(button == okBtn){
			if(compareDelegate != null){
				compareDelegate.okButtonAction(curImage, originImage);
			}
		}else if(button == curImageBtn){
			// Clicking the button that is already selected starts nothing.
			if(!showCurImage){
				curImageView.startAnimation(showAnimation);
				originImageView.startAnimation(hideAnimation);
				showCurImage = true;
				animating = true;
				curImageBtn.setSelected(true);
				originImageBtn.setSelected(false);
			}
		}else if(button == originImageBtn){
			if(showCurImage){
				curImageView.startAnimation(hideAnimation);
				originImageView.startAnimation(showAnimation);
				showCurImage = false;
				animating = true;
				curImageBtn.setSelected(false);
				originImageBtn.setSelected(true);
			}
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Runs once for each of the two fades, since both share this listener; the first call
		// already sets the final visibility from showCurImage and clears animating.
		if(showCurImage){
			curImageView.setVisibility(VISIBLE);
			originImageView.setVisibility(INVISIBLE);
		}else{
			curImageView.setVisibility(INVISIBLE);
			originImageView.setVisibility(VISIBLE);
		}
		animating = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}
	
}

/*
 * Lets the user pick a new pixel size for the picture, either with two percentage seek bars or
 * with four preset widths that keep the aspect ratio. Two bottom tab buttons slide one of the two
 * panels into subviewLayout, and a press on the picture closes it again. The chosen size lives in
 * curWidth and curHeight. The bars and presets update those fields, and ResizeView reads them when
 * the result is saved; ResizeView itself only rescales its on-screen rectangle.
 */
package com.solvalix.cs.CSFactory.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solvalix.cs.CSFactory.FactoryBaseActivity;
import com.solvalix.cs.CSFactory.R;
import com.solvalix.cs.CSFactory.view.TapDetectingView;
import com.solvalix.view.custom.ImagesTextButton;
import com.solvalix.view.custom.MyImagesTextButton;
import com.raldefen.android.common.support.DisplaySupport;

import java.util.ArrayList;
import java.util.List;

public class ResizeActivity extends FactoryBaseActivity implements
		SeekBar.OnSeekBarChangeListener, Animation.AnimationListener, View.OnTouchListener {

	private RelativeLayout subviewLayout;
	private RelativeLayout seekLayout;
	private RelativeLayout constrainLayout;

	private ToggleButton syncButton;
	private SeekBar widthSeekBar;
	private SeekBar heightSeekBar;
	private Button smallButton;
	private Button mediumButton;
	private Button bigButton;
	private Button largeButton;

	private TextView widthValueTextView;
	private TextView heightValueTextView;

	/**
	 * Target size of the saved image; ResizeView.saveCurrentImage reads both through the getters
	 * and truncates them to int to size the new bitmap.
	 */
	private float curWidth;
	private float curHeight;

	public float getCurWidth() {
		return curWidth;
	}

	public void setCurWidth(float curWidth) {
		this.curWidth = curWidth;
	}

	public float getCurHeight() {
		return curHeight;
	}

	public void setCurHeight(float curHeight) {
		this.curHeight = curHeight;
	}

	ResizeView resizeView = null;

	/**
	 * Width progress divided by height progress, captured by changeSyncType. While
	 * shouldBothChange is true, moving one bar sets the other to keep this ratio. It stays 1 until
	 * the toggle is first clicked or a reset.
	 */
	private float synRatio;
	private boolean shouldBothChange = true;
	MyImagesTextButton adjustButton = null;
	MyImagesTextButton constrainButton = null;
	private float originWidth;
	private float originHeight;
	/**
	 * True from the start of a panel's slide-in until onAnimationEnd; onClick drops every click
	 * meanwhile.
	 */
	private boolean animating = false;
	Animation showAnimation = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		synRatio = 1;

		curWidth = getTapView().getOrginPicture().getWidth();
		curHeight = getTapView().getOrginPicture().getHeight();
		originWidth = curWidth;
		originHeight = curHeight;
		
		// slides the sub panel up from below
		showAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT,
				0f, Animation.RELATIVE_TO_PARENT, 1f,
				Animation.RELATIVE_TO_PARENT, 0f);
		showAnimation.setDuration(300);
		showAnimation.setRepeatCount(0);
		// The activity is the listener so that onAnimationEnd can clear animating.
		showAnimation.setAnimationListener(this);
		
		// Makes the hint button usable and fully opaque on this screen.
		super.hintButton.setEnabled(true);
		super.hintButton.getBackground().setAlpha(255);
	}

	private void initViews() {
		subviewLayout = (RelativeLayout) findViewById(R.id.subviewLayout2);

		adjustButton = new MyImagesTextButton(this);
		adjustButton.setId(0x00030001);
		adjustButton.setOnClickListener(this);
		adjustButton.setCoverText(getResources().getString(
				R.string.FacSizeBtn_Ajust));
		adjustButton.setFrontImage(getResources().getDrawable(
				R.drawable.fa_resize_dxjm_qhcc_btn));
		adjustButton.setCoverTextSize(DisplaySupport.dipToPx(this, 7));

		constrainButton = new MyImagesTextButton(this);
		constrainButton.setId(0x00030002);
		constrainButton.setOnClickListener(this);
		constrainButton.setCoverText(getResources().getString(
				R.string.FacSizeBtn_Constrain));
		constrainButton.setFrontImage(getResources().getDrawable(
				R.drawable.fa_resize_dxjm_dbl_btn));
		constrainButton.setCoverTextSize(DisplaySupport.dipToPx(this, 7));
		List<ImagesTextButton> buttonList = new ArrayList<ImagesTextButton>();

		buttonList.add(adjustButton);
		buttonList.add(constrainButton);
		getBottomButtonLayout().addView(
				super.makeBottomLinearLayoutWithButtons(buttonList));
	}

	@Override
	public void onClick(View v) {
		if (animating) {
			return;
		}
		// A tab reacts only when it is not already selected. A second tap on the open tab falls
		// through to the base handler instead of rebuilding its panel.
		if (v == adjustButton && !adjustButton.isSelected()) {
			showAdjustView();
			adjustButton.setSelected(true);
			constrainButton.setSelected(false);
			
		} else if (v == constrainButton && !constrainButton.isSelected()) {
			showConstrainView();
			constrainButton.setSelected(true);
			adjustButton.setSelected(false);
		} else if (v == syncButton) {
			changeSyncType();
		} else if (v == smallButton) {
			// Presets are absolute widths in pixels, not percentages.
			makeConstrainRect(100);
			super.enableSaveButton();
		} else if (v == mediumButton) {
			makeConstrainRect(200);
			super.enableSaveButton();
		} else if (v == bigButton) {
			makeConstrainRect(320);
			super.enableSaveButton();
		} else if (v == largeButton) {
			makeConstrainRect(640);
			super.enableSaveButton();
		} else {
			super.onClick(v);
		}

	}

	/**
	 * Derives the height from the original picture's aspect ratio in float math, e.g. 800x600 with
	 * width 320 gives 320*600/800 = 240. The on-screen rectangle gets the same numbers.
	 */
	public void makeConstrainRect(float width) {
		float height = width
				* resizeView.getOrginPicture().getHeight()
				/ resizeView.getOrginPicture().getWidth();
		resizeView.changeRect(width, height);
		curWidth = width;
		curHeight = height;
	}

	/**
	 * Reads the toggle and snapshots the bar ratio: bars at 80 and 40 give synRatio 2, so a later
	 * width of 60 drives the height to 30.
	 */
	public void changeSyncType() {
		shouldBothChange = syncButton.isChecked();
		// width/height progress ratio kept while both sides change together
		synRatio = (float) widthSeekBar.getProgress()
				/ (float) heightSeekBar.getProgress();
	}

	/**
	 * The first call inflates the panel into subviewLayout, and later calls re-attach the cached
	 * layout that removeAllViews detached. Lookups and bar positions are redone every time so they
	 * reflect any size set by presets or a reset.
	 */
	public void showAdjustView() {
		subviewLayout.removeAllViews();
		if (seekLayout == null) {
			LayoutInflater in = getLayoutInflater();
			in.inflate(R.layout.factory_size_seekbar_layout, subviewLayout);
			seekLayout = (RelativeLayout) findViewById(R.id.sizeSeekbarLayout);
		}else{
			subviewLayout.addView(seekLayout);
		}

		widthValueTextView = (TextView) findViewById(R.id.widthValueView);
		widthValueTextView.setText(curWidth + "px");
		heightValueTextView = (TextView) findViewById(R.id.heightValueView);
		heightValueTextView.setText(curHeight + "px");
		widthSeekBar = (SeekBar) findViewById(R.id.seekbarWidth);
		// Progress is a percentage of the original width, e.g. 400px of 800px gives 50, truncated
		// to int.
		widthSeekBar
				.setProgress((int) (curWidth * 100 / resizeView
						.getOrginPicture().getWidth()));
		widthSeekBar.setOnSeekBarChangeListener(this);
		heightSeekBar = (SeekBar) findViewById(R.id.seekbarHeight);
		heightSeekBar
				.setProgress((int) (curHeight * 100 / resizeView
						.getOrginPicture().getHeight()));
		heightSeekBar.setOnSeekBarChangeListener(this);

		syncButton = (ToggleButton) findViewById(R.id.onOffButton);
		syncButton.setOnClickListener(this);

		seekLayout.startAnimation(showAnimation);
		animating = true;
		subviewLayout.bringToFront();

	}

	public void showConstrainView() {
		subviewLayout.removeAllViews();
		if (constrainLayout == null) {
			LayoutInflater in = getLayoutInflater();
			in.inflate(R.layout.factory_size_constrain_layout, subviewLayout);
			constrainLayout = (RelativeLayout) findViewById(R.id.constrainLayout);
		}else{
			subviewLayout.addView(constrainLayout);
		}

		smallButton = (Button) findViewById(R.id.smallButton);
		smallButton.setOnClickListener(this);
		// Picture sizes are ints, so the label's height is truncated, e.g. a 700x500 picture shows
		// "100 * 71".
		smallButton
				.setText("100 * "
						+ getTapView().getOrginPicture().getHeight() * 100
						/ getTapView().getOrginPicture().getWidth());
		mediumButton = (Button) findViewById(R.id.mediumButton);
		mediumButton.setOnClickListener(this);
		mediumButton
				.setText("200 * "
						+ getTapView().getOrginPicture().getHeight() * 200
						/ getTapView().getOrginPicture().getWidth());
		bigButton = (Button) findViewById(R.id.bigButton);
		bigButton.setOnClickListener(this);
		bigButton
				.setText("320 * "
						+ getTapView().getOrginPicture().getHeight() * 320
						/ getTapView().getOrginPicture().getWidth());
		largeButton = (Button) findViewById(R.id.largeButton);
		largeButton.setOnClickListener(this);
		largeButton
				.setText("640 * "
						+ getTapView().getOrginPicture().getHeight() * 640
						/ getTapView().getOrginPicture().getWidth());

		constrainLayout.startAnimation(showAnimation);
		animating = true;
		subviewLayout.bringToFront();

	}

	@Override
	public TapDetectingView createTapView() {
		resizeView = new ResizeView(this);
		// Lets onTouch close the open panel when the picture is pressed.
		resizeView.setOnTouchListener(this);
		return resizeView;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (seekBar == widthSeekBar) {
			// A progress below 1 is pushed back to 1; setProgress re-enters this method, and the
			// local is updated so the rest of this call uses 1 too.
			if (progress < 1) {
				widthSeekBar.setProgress(progress = 1);
			}
			if (fromUser) {
				if (shouldBothChange) {
					// The linked bar is set and then read back, so resizeView gets the value left
					// after any clamp in the nested call.
					heightSeekBar.setProgress((int) ((float) progress / synRatio));
					resizeView.changeHeightProgress(heightSeekBar.getProgress());

					// Integer math on int sizes: 601px at 37% gives 22237/100 = 222, so the stored
					// size is a whole number.
					curHeight = resizeView.getOrginPicture().getHeight()
							* heightSeekBar.getProgress() / 100;
					heightValueTextView.setText(curHeight + "px");
				}
				curWidth = resizeView.getOrginPicture().getWidth() * progress
						/ 100;
				widthValueTextView.setText(curWidth + "px");
				resizeView.changeWidthProgress(progress);
				// Only user moves mark the image as changed; setProgress calls from the sync logic
				// or the panel set-up arrive with fromUser false.
				super.enableSaveButton();
			}
		} else {
			// Height bar: mirrors the width branch, multiplying by synRatio instead of dividing.
			if (progress < 1) {
				heightSeekBar.setProgress(progress = 1);
			}
			if (fromUser) {
				if (shouldBothChange) {
					widthSeekBar.setProgress((int) ((float) progress * synRatio));

					resizeView.changeWidthProgress(widthSeekBar.getProgress());
					curWidth = resizeView.getOrginPicture().getWidth()
							* widthSeekBar.getProgress() / 100;
					widthValueTextView.setText(curWidth + "px");
				}
				curHeight = resizeView.getOrginPicture().getHeight() * progress
						/ 100;
				heightValueTextView.setText(curHeight + "px");
				resizeView.changeHeightProgress(progress);
				super.enableSaveButton();
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void resetCurrentImage() {
		resizeView.reset();
		curWidth = originWidth;
		curHeight = originHeight;
		// No bars until the Adjust panel is shown; it then fills them from curWidth and curHeight.
		if (widthSeekBar == null) {
			return;
		}
		widthValueTextView.setText(curWidth + "px");
		heightValueTextView.setText(curHeight + "px");
		// Bars return to the original percentages, and changeSyncType then recaptures synRatio so
		// that sync resumes from the restored proportions.
		widthSeekBar
				.setProgress((int) (curWidth * 100 / resizeView
						.getOrginPicture().getWidth()));
		heightSeekBar
				.setProgress((int) (curHeight * 100 / resizeView
						.getOrginPicture().getHeight()));
		changeSyncType();
	}

	@Override
	public int getCurrentHintMsgId() {
		return R.string.FacSizeViewController;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		animating = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == resizeView && event.getAction() == MotionEvent.ACTION_DOWN) {
			// Deselects both tabs as well, so the next tap on either one reopens its panel;
			// returning false lets the event carry on.
			subviewLayout.removeAllViews();
			constrainButton.setSelected(false);
			adjustButton.setSelected(false);
		}
		return false;
	}

	@Override
	public String getFactoryTitle() {
		return this.getResources().getString(R.string.SizeControllerTitle);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		resizeView = null;
		subviewLayout = null;
		seekLayout = null;
		constrainLayout = null;
		widthSeekBar = null;
		heightSeekBar = null;
		widthValueTextView = null;
		heightValueTextView = null;
		syncButton = null;
		smallButton = null;
		mediumButton = null;
		bigButton = null;
		largeButton = null;
		adjustButton = null;
		constrainButton = null;
		showAnimation = null;
	}
}

/*
 * Rotates or flips the picture through RotateView from four bottom buttons. initViews gives each
 * button a fixed id, and onClick dispatches on those same ids, so the two places must stay in
 * step. Each action also enables saving. A reset is left to the view, and clicks that match no id
 * go to the base activity.
 */
package com.solvalix.cs.CSFactory.base;

import android.os.Bundle;
import android.view.View;

import com.solvalix.cs.CSFactory.FactoryBaseActivity;
import com.solvalix.cs.CSFactory.R;
import com.solvalix.cs.CSFactory.view.TapDetectingView;
import com.solvalix.view.custom.ImagesTextButton;
import com.solvalix.view.custom.MyImagesTextButton;
import com.raldefen.android.common.support.DisplaySupport;

import java.util.ArrayList;
import java.util.List;

public class RotateActivity extends FactoryBaseActivity {
	/**
	 * Set by createTapView. onClick and resetCurrentImage call it without a null check.
	 */
	RotateView rotateView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		// Makes the hint button usable and fully opaque on this screen.
		super.hintButton.setEnabled(true);
		super.hintButton.getBackground().setAlpha(255);
	}

	public void initViews() {
		MyImagesTextButton rLeftButton = new MyImagesTextButton(this);
		// onClick matches this id; change both places together.
		rLeftButton.setId(0x00040001);
		rLeftButton.setCoverText(this.getString(R.string.factory_left));
		rLeftButton.setFrontImage(this.getResources().getDrawable(
				R.drawable.fa_rotate_xzjm_xzz_btn));
		rLeftButton.setOnClickListener(this);
		MyImagesTextButton rRightButton = new MyImagesTextButton(this);
		rRightButton.setId(0x00040002);
		rRightButton.setCoverText(this.getString(R.string.factory_right));
		rRightButton.setFrontImage(this.getResources().getDrawable(
				R.drawable.fa_rotate_xzjm_xyz_btn));
		rRightButton.setOnClickListener(this);
		rRightButton.setCoverTextSize(DisplaySupport.dipToPx(this, 7));

		MyImagesTextButton upDownButton = new MyImagesTextButton(this);
		upDownButton.setId(0x00040003);
		upDownButton.setCoverText(this.getString(R.string.factory_flipv));
		upDownButton.setFrontImage(this.getResources().getDrawable(
				R.drawable.fa_rotate_xzjm_spxf_btn));
		upDownButton.setOnClickListener(this);
		upDownButton.setCoverTextSize(DisplaySupport.dipToPx(this, 7));
		

		MyImagesTextButton leftRightButton = new MyImagesTextButton(this);
		leftRightButton.setId(0x00040004);
		leftRightButton.setCoverText(this.getString(R.string.factory_fliph));
		leftRightButton.setFrontImage(this.getResources().getDrawable(
				R.drawable.fa_rotate_xzjm_spfz_btn));
		leftRightButton.setOnClickListener(this);
		leftRightButton.setCoverTextSize(DisplaySupport.dipToPx(this, 7));
		
		List<ImagesTextButton> buttonList = new ArrayList<ImagesTextButton>();
		buttonList.add(rLeftButton);
		buttonList.add(rRightButton);
		buttonList.add(upDownButton);
		buttonList.add(leftRightButton);
		// All four buttons go into one row built by the base class and placed in its bottom area.
		getBottomButtonLayout().addView(super.makeBottomLinearLayoutWithButtons(buttonList));

	}

	@Override
	public TapDetectingView createTapView() {
		rotateView = new RotateView(this);
		return rotateView;
	}

	@Override
	public void onClick(View v) {

		// Dispatch goes by view id rather than by reference, because the buttons are locals in
		// initViews and no fields keep them.
		if (v.getId() == 0x00040001) {
			rotateView.rotateLeft();
			super.enableSaveButton();
		} else if (v.getId() == 0x00040002) {
			rotateView.rotateRight();
			super.enableSaveButton();
		} else if (v.getId() == 0x00040003) {
			rotateView.upsideDown();
			super.enableSaveButton();
		} else if (v.getId() == 0x00040004) {
			rotateView.leftRight();
			super.enableSaveButton();
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void resetCurrentImage() {
		// This screen keeps no rotation state of its own, so undoing is entirely up to the view.
		rotateView.reset();
	}

	@Override
	public int getCurrentHintMsgId() {
		return R.string.FacRotateViewController;
	}

	@Override
	public String getFactoryTitle() {
		return this.getResources().getString(R.string.RotateControllerTitle);
	}
}

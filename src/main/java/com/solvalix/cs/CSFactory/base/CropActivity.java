/*
 * Runs the crop screen: it builds a bottom bar with proportion, cut and reset buttons, plus a
 * proportion dialog whose buttons and toggles drive the CropView made by createTapView. onClick
 * matches the three bar buttons by reference and the nine proportion buttons by the view ids
 * assigned in initViews, so those numbers must stay in step. The shape radio buttons and the grid
 * toggle report through onCheckedChanged. Every action on the view first checks that cropView
 * exists, and cut or reset also switch the save button on or off.
 */
package com.solvalix.cs.CSFactory.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.ToggleButton;

import com.solvalix.cs.CSFactory.FactoryBaseActivity;
import com.solvalix.cs.CSFactory.R;
import com.solvalix.cs.CSFactory.view.TapDetectingView;
import com.solvalix.view.custom.ImagesTextButton;
import com.solvalix.view.custom.MyImagesTextButton;

import java.util.ArrayList;
import java.util.List;

public class CropActivity extends FactoryBaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Set by createTapView and cleared in onDestroy; every handler checks it for null before use.
	 */
	CropView cropView = null;

	MyImagesTextButton proportionButton = null;
	MyImagesTextButton cutButton = null;
	MyImagesTextButton resetButton = null;

	/**
	 * Inflated once in initViews and reused as the body of the lazily built proportionDialog.
	 */
	ScrollView proportionSelectView = null;
	AlertDialog proportionDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();

		// Enables the hint button and makes its background fully opaque, since 255 is the largest
		// alpha.
		hintButton.setEnabled(true);
		hintButton.getBackground().setAlpha(255);
	}

	@Override
	public TapDetectingView createTapView() {
		// The reference is kept so that the click and check handlers can reach the crop view.
		cropView = new CropView(this);

		return cropView;
	}

	/**
	 * Gives a proportion button its caption and a shared look, then wraps it in a RelativeLayout
	 * with weight 1, so the buttons added to one row share its width equally.
	 */
	RelativeLayout getProportionButton(ImagesTextButton btn, String coverStr) {
		btn.setOnClickListener(this);
		btn.setCoverText(coverStr);
		btn.setCoverTextSize(13);
		btn.setFrontImage(getResources().getDrawable(
				R.drawable.fa_crop_fd_btn));

		RelativeLayout rLayout = new RelativeLayout(this);

		RelativeLayout.LayoutParams btParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// -1 is the value RelativeLayout uses to mean that a rule is set.
		btParam.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		btParam.setMargins(3, 3, 3, 3);
		btn.setLayoutParams(btParam);
		btn.setBackgroundResource(R.drawable.fac_crop_img_button_selector);
		btn.setCoverTextcolor(Color.WHITE);
		btn.setMaxHeight(68);
		rLayout.addView(btn);

		LinearLayout.LayoutParams reParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		reParam.weight = 1;
		rLayout.setLayoutParams(reParam);
		btn.setTextPosition(4);

		return rLayout;
	}

	public void initViews() {

		proportionButton = new MyImagesTextButton(this);
		// The three bar buttons get ids, but onClick matches them by reference, not by id.
		proportionButton.setId(131073);
		proportionButton.setOnClickListener(this);
		proportionButton.setCoverText("?:?");
		proportionButton.setFrontImage(getResources().getDrawable(
				R.drawable.fa_crop_fd_btn));

		cutButton = new MyImagesTextButton(this);
		cutButton.setCoverTextSize(13);
		cutButton.setId(131074);
		cutButton.setOnClickListener(this);
		cutButton.setCoverText(getResources().getString(
				R.string.FacCutBtn_Cut));
		cutButton.setFrontImage(getResources().getDrawable(
				R.drawable.fa_crop_cj_btn));

		resetButton = new MyImagesTextButton(this);
		resetButton.setCoverTextSize(13);
		resetButton.setId(131075);
		resetButton.setOnClickListener(this);
		resetButton.setCoverText(getResources().getString(
				R.string.FacCutBtn_Reset));
		resetButton.setFrontImage(getResources().getDrawable(
				R.drawable.fa_crop_cjjm_fh_btn));
		
		List<ImagesTextButton> buttonList = new ArrayList<ImagesTextButton>();
		buttonList.add(proportionButton);
		buttonList.add(cutButton);
		buttonList.add(resetButton);

		// Adds the three buttons as one row at the bottom, in list order.
		getBottomButtonLayout().addView(
				makeBottomLinearLayoutWithButtons(buttonList));

		LayoutInflater factory = LayoutInflater.from(this);
		proportionSelectView = (ScrollView) factory.inflate(
				R.layout.factory_crop_proportion, null);
		RadioButton radioRect = (RadioButton) proportionSelectView
				.findViewById(R.id.fac_crop_proportion_radio_rect);
		// Both radio buttons and the grid toggle below report to onCheckedChanged.
		radioRect.setOnCheckedChangeListener(this);
		RadioButton radioCircle = (RadioButton) proportionSelectView
				.findViewById(R.id.fac_crop_proportion_radio_circle);
		radioCircle.setOnCheckedChangeListener(this);

		ImagesTextButton btn1to1 = new ImagesTextButton(this);
		// Ids 131076 to 131084 are the values onClick compares against to pick a proportion;
		// changing one here needs the same change there.
		btn1to1.setId(131076);
		ImagesTextButton btn2to3 = new ImagesTextButton(this);
		btn2to3.setId(131077);
		ImagesTextButton btn3to2 = new ImagesTextButton(this);
		btn3to2.setId(131078);

		ImagesTextButton btn3to4 = new ImagesTextButton(this);
		btn3to4.setId(131079);
		ImagesTextButton btn4to3 = new ImagesTextButton(this);
		btn4to3.setId(131080);
		ImagesTextButton btn9to16 = new ImagesTextButton(this);
		btn9to16.setId(131081);

		ImagesTextButton btn16to9 = new ImagesTextButton(this);
		btn16to9.setId(131082);
		ImagesTextButton btnSize = new ImagesTextButton(this);
		btnSize.setId(131083);
		ImagesTextButton btnFree = new ImagesTextButton(this);
		btnFree.setId(131084);

		LinearLayout line1Layout = (LinearLayout) proportionSelectView
				.findViewById(R.id.fac_crop_proportion_btn_line1);

		// Rows hold three buttons each; the last row holds 16:9, the image-size choice and the
		// free choice.
		line1Layout.addView(getProportionButton(btn1to1, "1:1"));
		line1Layout.addView(getProportionButton(btn2to3, "2:3"));
		line1Layout.addView(getProportionButton(btn3to2, "3:2"));

		LinearLayout line2Layout = (LinearLayout) proportionSelectView
				.findViewById(R.id.fac_crop_proportion_btn_line2);

		line2Layout.addView(getProportionButton(btn3to4, "3:4"));
		line2Layout.addView(getProportionButton(btn4to3, "4:3"));
		line2Layout.addView(getProportionButton(btn9to16, "9:16"));

		LinearLayout line3Layout = (LinearLayout) proportionSelectView
				.findViewById(R.id.fac_crop_proportion_btn_line3);
		line3Layout.addView(getProportionButton(btn16to9, "16:9"));

		line3Layout.addView(getProportionButton(btnSize,
				getString(R.string.factory_image_size)));
		line3Layout.addView(getProportionButton(btnFree,
				getString(R.string.factory_free)));

		ToggleButton gridOnBtn = (ToggleButton) proportionSelectView
				.findViewById(R.id.fac_crop_proportion_toggle_gridOn);
		gridOnBtn.setOnCheckedChangeListener(this);
	}

	private void showProportionView() {
		// The dialog is built only once; later calls show the same dialog again, with the check
		// states left as they were.
		if (null == proportionDialog) {
			proportionDialog = new AlertDialog.Builder(this)
					.setIcon(null)
					.setTitle(R.string.FacCutBtn_CropAreaTitle)
					.setView(proportionSelectView)
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int whichButton) {
											
										}
									}).create();
		}

		proportionDialog.show();
	}

	@Override
	public void onClick(View v) {

		if (v == proportionButton) {
			showProportionView();
		} else if (v == cutButton) {
			if (null != cropView) {
				// After a cut the picture differs from the source, so saving is enabled; the reset
				// branch below restores the source and disables it.
				cropView.cutImage();
				enableSaveButton();
			}
		} else if (v == resetButton) {
			if (null != cropView) {
				cropView.reset();
				disableSaveButton();
			}
		} else if (v.getId() == 131076) { // 1/1
			if (null != cropView) {
				cropView
						.resetClipPointsWithProportion(CropFrameMask.ProportionType.kType_proportion1to1);
			}
			proportionDialog.dismiss();
		} else if (v.getId() == 131077) { // 2/3
			if (null != cropView) {
				cropView.resetClipPointsWithProportion(CropFrameMask.ProportionType.kType_proportion2to3);
			}
			proportionDialog.dismiss();
		} else if (v.getId() == 131078) { // 3/2
			if (null != cropView) {
				cropView.resetClipPointsWithProportion(CropFrameMask.ProportionType.kType_proportion3to2);
			}
			proportionDialog.dismiss();
		} else if (v.getId() == 131079) { // 3/4
			if (null != cropView) {
				cropView.resetClipPointsWithProportion(CropFrameMask.ProportionType.kType_proportion3to4);
			}
			proportionDialog.dismiss();
		} else if (v.getId() == 131080) { // 4/3
			if (null != cropView) {
				cropView.resetClipPointsWithProportion(CropFrameMask.ProportionType.kType_proportion4to3);
			}
			proportionDialog.dismiss();
		} else if (v.getId() == 131081) { // 9/16
			if (null != cropView) {
				cropView.resetClipPointsWithProportion(CropFrameMask.ProportionType.kType_proportion9to16);
			}
			proportionDialog.dismiss();
		} else if (v.getId() == 131082) { // 16/9
			if (null != cropView) {
				cropView.resetClipPointsWithProportion(CropFrameMask.ProportionType.kType_proportion16to9);
			}
			proportionDialog.dismiss();
		} else if (v.getId() == 131083) { // size
			if (null != cropView) {
				cropView.resetClipPointsWithProportion(CropFrameMask.ProportionType.kType_proportionNow);
			}
			proportionDialog.dismiss();
		} else if (v.getId() == 131084) { // free
			if (null != cropView) {
				cropView.resetClipPointsWithProportion(CropFrameMask.ProportionType.kType_proportionAll);
			}
			proportionDialog.dismiss();
		} else {
			// Any other view is handled by the base activity.
			super.onClick(v);
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so that the dialog window is not left attached to a
		// destroyed activity.
		if (null != proportionDialog && proportionDialog.isShowing()) {
			proportionDialog.dismiss();
		}
		super.onDestroy();

		// Dropping these references lets the buttons, the dialog and the crop view be collected.
		proportionButton = null;
		cutButton = null;
		resetButton = null;
		proportionDialog = null;
		proportionSelectView = null;
		cropView = null;

		System.gc();
	}

	@Override
	public void resetCurrentImage() {
		// Delegates to the crop view, which restores the source picture and its frame.
		if (null != cropView) {
			cropView.reset();
		}
	}

	@Override
	public int getCurrentHintMsgId() {
		return R.string.FacCutViewController;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The grid toggle acts on both states; the radio branch acts only when a button becomes
		// checked, so the callback for a button losing its check is ignored.
		if (buttonView.getId() == R.id.fac_crop_proportion_toggle_gridOn) {
			if (null != cropView) {
				cropView.setShowGrid(isChecked);
			}
		} else {
			if (isChecked) {
				if (buttonView.getId() == R.id.fac_crop_proportion_radio_rect) { // Rect

					if (null != cropView) {
						// The rect and circle choices map to kClipFrameType_Rect and
						// kClipFrameType_Arc.
						cropView.setClipFrameType(CropFrameMask.ClipFrameType.kClipFrameType_Rect);
					}
				} else if (buttonView.getId() == R.id.fac_crop_proportion_radio_circle) { // Circle

					if (null != cropView) {
						cropView.setClipFrameType(CropFrameMask.ClipFrameType.kClipFrameType_Arc);
					}
				}
			}
		}
	}

	@Override
	public String getFactoryTitle() {
		return getResources().getString(R.string.CutControllerTitle);
	}
}

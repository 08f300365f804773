/*
 * Shows a photo with a horizontal strip of effect cells under it; tapping a cell applies that
 * effect to the image and highlights the cell. Subclasses supply the effects through
 * getEffectsList and set effectType, which picks the table that turns an effect id back into a
 * strip position. The adapter gives each cell its effect id plus 1000 as the view id and its
 * position as the tag. The click listener reads the id to pick the effect, and resetCurrentImage
 * reads the tag to restore the highlight. selectedEffectIndex is shared by the listener, the
 * adapter and the reset, so the highlight survives cell recycling.
 */
package com.solvalix.cs.CSFactory.effect;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvalix.cs.CSFactory.FactoryBaseActivity;
import com.solvalix.cs.CSFactory.R;
import com.solvalix.cs.CSFactory.view.RecyclableHorizontalScrollView;
import com.solvalix.cs.CSFactory.view.RecyclableHorizontalScrollViewAdapter;
import com.solvalix.cs.CSFactory.view.TapDetectingView;
import com.solvalix.effects.service.CSEffectsBean;
import com.raldefen.android.common.support.DisplaySupport;

import java.util.List;

public abstract class CSColorEffectActivity extends FactoryBaseActivity {
	RecyclableHorizontalScrollView elementListScrollView = null;
	List<CSEffectsBean> elementsArray = null;
	CSEffectImageView effectImageView = null;// 显示图片
	RelativeLayout optionsLayout = null;
	RelativeLayout backgroundLayout = null;
	RelativeLayout arrowLayout = null;
	/**
	 * Strip position of the highlighted cell, not an effect id; 0 is the first list entry, which
	 * is Normal (eId 0) in each subclass list.
	 */
	private int selectedEffectIndex;// 选中的特效索引

	private LayoutInflater inflater;
	/**
	 * Stays 0 until a subclass sets it after super.onCreate returns; it is only read when a cell
	 * is tapped, which happens later.
	 */
	protected int effectType;// 0天气 ， 1场景 ， 2人像 ， 3其它

	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list is fetched here, before the adapter is attached in onResume, so getCount
		// already has data when the strip first asks for it.
		elementsArray = getEffectsList();

		RelativeLayout viewRootLayout = (RelativeLayout) findViewById(R.id.layout01);
		viewRootLayout.setBackgroundColor(Color.TRANSPARENT);

		this.hintButton.setEnabled(false);
		this.hintButton.getBackground().setAlpha(0);

		// Each layout is looked up only when the field is still null, so a value already assigned
		// is kept.
		if (optionsLayout == null)
		this.optionsLayout = (RelativeLayout) findViewById(R.id.subviewLayout);
		if (backgroundLayout == null)
		this.backgroundLayout = (RelativeLayout) findViewById(R.id.subview_background);
		if (arrowLayout == null)
		this.arrowLayout = (RelativeLayout) findViewById(R.id.arrowlayout);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		selectedEffectIndex = 0;

		findViewById(R.id.fac_bottomBarLayout).setBackgroundColor(Color.TRANSPARENT);
		mContext = this;
		((RelativeLayout) findViewById(R.id.subview_background)).setVisibility(View.VISIBLE);
		((RelativeLayout) findViewById(R.id.arrowlayout)).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The strip is built only on the first resume; later resumes keep the existing scroll view
		// and adapter.
		if (this.elementListScrollView == null) {
			this.optionsLayout.removeAllViews();
			LayoutInflater in = getLayoutInflater();
			in.inflate(R.layout.factory_element_scrollview, this.optionsLayout,
					true);

			this.elementListScrollView = (RecyclableHorizontalScrollView) findViewById(R.id.elementScrollView);
			this.elementListScrollView.setAdapter(elementScrollViewAdapter);
			// Each bringToFront call moves its view to the top, so after these three calls the
			// options strip is above the arrow layer, which is above the background.
			backgroundLayout.bringToFront(); //设置层级
			arrowLayout.bringToFront(); //设置层级
			optionsLayout.bringToFront();  //设置层级
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The image view releases its objects before the field is dropped; the list is then
		// cleared and nulled, after which getCount reports 0.
		if (this.effectImageView != null) {
			this.effectImageView.releaseObjects();
			this.effectImageView = null;
		}
		this.elementListScrollView = null;
		this.elementsArray.clear();
		this.elementsArray = null;
		this.optionsLayout = null;
	}

	@Override
	public void resetCurrentImage() {
		this.effectImageView.reset();
		// Back to the initial highlight on Normal, by the same rule as getView.
		selectedEffectIndex = 0;
		// Only cells attached to the strip are repainted; cells bound later get their background
		// from selectedEffectIndex in getView, and the Integer tag set there is what is compared
		// with 0.
		for (int i = 0; i < elementListScrollView.getChildCount(); i++) {
			View cell = elementListScrollView.getChildAt(i);
			cell.setBackgroundResource(cell.getTag().equals(selectedEffectIndex) ? R.drawable.xan_bg1
					: R.drawable.xan_bg);
		}
	}

	@Override
	public TapDetectingView createTapView() {
		// Created lazily and returned as the same instance on later calls, so effectImageView and
		// the view handed back here stay one object.
		if (this.effectImageView == null)
			this.effectImageView = new CSEffectImageView(this);
		return this.effectImageView;
	}

	/**
	 * Must return the effects in strip order, with ids that match the branch for the subclass's
	 * effectType in effectsButtonClick.
	 */
	public abstract List<CSEffectsBean> getEffectsList();

	View.OnClickListener effectsButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Undoes the +1000 offset that getView adds to the view id; for example, id 1012 gives
			// eId 12, which is Beach in the scene list.
			int eId = v.getId() - 1000;
			effectImageView.setEffect(eId);
			enableSaveButton();

			// All attached cells are unhighlighted first, and then only the tapped one is
			// highlighted.
			for (int i = 0; i < elementListScrollView.getChildCount(); i++) {
				elementListScrollView.getChildAt(i).setBackgroundResource(
						R.drawable.xan_bg);
			}
			v.setBackgroundResource(R.drawable.xan_bg1);
			// 根据特效id找出它在当前类别列表中的位置
			if (effectType==0) {
				if (eId == 0) {
					selectedEffectIndex = 0;
				} else if (eId == 6) {
					selectedEffectIndex = 1;
				} else if (eId == 7) {
					selectedEffectIndex = 2;
				} else if (eId == 9) {
					selectedEffectIndex = 3;
				} else if (eId == 13) {
					selectedEffectIndex = 4;
				} else if (eId == 3) {
					selectedEffectIndex = 5;
				} else if (eId == 5) {
					selectedEffectIndex = 6;
				}
			}else if (effectType==1) {
				if (eId == 0) {
					selectedEffectIndex = 0;
				} else if (eId == 10) {
					selectedEffectIndex = 1;
				} else if (eId == 12) {
					selectedEffectIndex = 2;
				} else if (eId == 14) {
					selectedEffectIndex = 3;
				} else if (eId == 8) {
					selectedEffectIndex = 4;
				} else if (eId == 3) {
					selectedEffectIndex = 5;
				} else if (eId == 5) {
					selectedEffectIndex = 6;
				}
			}else if (effectType==2) {
				if (eId == 0) {
					selectedEffectIndex = 0;
				} else if (eId == 11) {
					selectedEffectIndex = 1;
				} else if (eId == 10) {
					selectedEffectIndex = 2;
				} else if (eId == 4) {
					selectedEffectIndex = 3;
				} else if (eId == 1) {
					selectedEffectIndex = 4;
				} else if (eId == 3) {
					selectedEffectIndex = 5;
				} else if (eId == 5) {
					selectedEffectIndex = 6;
				}
			}else if (effectType==3) {
				if (eId == 0) {
					selectedEffectIndex = 0;
				} else if (eId == 1) {
					selectedEffectIndex = 1;
				} else if (eId == 2) {
					selectedEffectIndex = 2;
				} else if (eId == 15) {
					selectedEffectIndex = 3;
				} else if (eId == 16) {
					selectedEffectIndex = 4;
				} else if (eId == 3) {
					selectedEffectIndex = 5;
				} else if (eId == 5) {
					selectedEffectIndex = 6;
				}
			}
		}
	};

	RecyclableHorizontalScrollViewAdapter elementScrollViewAdapter = new RecyclableHorizontalScrollViewAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int rPos = position;
			// A new cell is sized 61dp square and gets the shared click listener once; recycled
			// cells keep both.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.factory_effect_cell,
						null);
				int width=DisplaySupport.dipToPx(CSColorEffectActivity.this, 61);
				LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(width, width);
				convertView.setLayoutParams(pa);
				convertView.setOnClickListener(effectsButtonClick);
				convertView.setFocusable(true);
			}

			// The highlight is reapplied on every bind, because a recycled cell may still carry
			// the background of the cell it was before.
			if (selectedEffectIndex == rPos) {
				convertView.setBackgroundResource(R.drawable.xan_bg1);
			} else {
				convertView.setBackgroundResource(R.drawable.xan_bg);
			}
			// The tag (position) and the view id (eId + 1000) are rewritten on every bind, so the
			// click listener and resetCurrentImage read the current item.
			convertView.setTag(Integer.valueOf(rPos));

			CSEffectsBean res = elementsArray.get(rPos);
			convertView.setId(res.getEId() + 1000);
			// Only the Fluorescent label gets size 11 and all others get 13; setting the size on
			// both paths stops a recycled cell from keeping the smaller size.
			if(res.getEName().equals("Fluorescent")){
				((TextView) convertView.findViewById(R.id.factory_textview_effectword))
						.setTextSize(11);
			}else{
				((TextView) convertView.findViewById(R.id.factory_textview_effectword))
						.setTextSize(13);
			}
			((TextView) convertView.findViewById(R.id.factory_textview_effectword))
					.setText(res.getEName());
			((ImageView) convertView
					.findViewById(R.id.factory_imageview_effectpic))
					.setBackgroundResource(res.geteImgId());

			return convertView;
		}

		@Override
		public int getItemWidth(int position) {
			// Reports 71dp per item, which is 10dp wider than the 61dp cell laid out in getView.
			return DisplaySupport.dipToPx(CSColorEffectActivity.this, 71);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public int getCount() {
			// Returns 0 once onDestroy has nulled the list.
			return elementsArray == null ? 0 : elementsArray.size();
		}

	};

}

/*
 * Portrait effect set (effectType 2): it supplies seven effects and a title to the shared strip.
 * The list order must match the effectType 2 branch of the click handler. For example, eId 10
 * (Night) maps to position 2 here, while the scene set puts the same id at position 1.
 */
package com.solvalix.cs.CSFactory.effect;

import android.os.Bundle;

import com.solvalix.cs.CSFactory.R;
import com.solvalix.effects.service.CSEffectsBean;

import java.util.ArrayList;
import java.util.List;

public class CSPortraitEffectActivity extends CSColorEffectActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate; it decides which mapping table turns a tapped eId into its
		// strip position.
		this.effectType=2;// 0天气 ， 1场景 ， 2人像 ， 3其它
	}

	@Override
	public int getCurrentHintMsgId() {
		return 0;
	}

	@Override
	public String getFactoryTitle() {
		return this.getResources().getString(R.string.CSPortraitEffectActivityTitle);
	}

	@Override
	public List<CSEffectsBean> getEffectsList() {
		// A position in this list is the strip position; eId 11 at index 1 must match the branch
		// that maps 11 to 1.
		List<CSEffectsBean> eArray = new ArrayList<CSEffectsBean>();

		eArray.add(new CSEffectsBean(0, "Normal", R.drawable.xic1_btn1));
		eArray.add(new CSEffectsBean(11, "Portrait", R.drawable.xic18_btn1));
		eArray.add(new CSEffectsBean(10, "Night", R.drawable.xic17_btn1));
		eArray.add(new CSEffectsBean(4, "Backlit", R.drawable.xic16_btn1));
		eArray.add(new CSEffectsBean(1, "Clarity", R.drawable.xic15_btn1));
		eArray.add(new CSEffectsBean(3, "Flash", R.drawable.xic14_btn1));
		eArray.add(new CSEffectsBean(5, "Darken", R.drawable.xic13_btn1));
		return eArray;
	}
}

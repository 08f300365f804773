/*
 * Scene effect set (effectType 1): it supplies seven effects and a title to the shared strip. The
 * list order must match the effectType 1 branch of the click handler. For example, eId 8
 * (Fluorescent) maps to position 4, and that label is the one drawn at the smaller text size.
 */
package com.solvalix.cs.CSFactory.effect;

import android.os.Bundle;

import com.solvalix.cs.CSFactory.R;
import com.solvalix.effects.service.CSEffectsBean;

import java.util.ArrayList;
import java.util.List;

public class CSSceneEffectActivity extends CSColorEffectActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate; it is read only on taps, to choose the effectType 1 mapping.
		this.effectType=1;// 0天气 ， 1场景 ， 2人像 ， 3其它
	}

	@Override
	public int getCurrentHintMsgId() {
		return 0;
	}

	@Override
	public String getFactoryTitle() {
		return this.getResources().getString(R.string.CSSceneEffectActivityTitle);
	}

	@Override
	public List<CSEffectsBean> getEffectsList() {
		// A position in this list is the strip position; reordering it needs the effectType 1
		// branch changed to match.
		List<CSEffectsBean> eArray = new ArrayList<CSEffectsBean>();
		eArray.add(new CSEffectsBean(0, "Normal", R.drawable.xic1_btn1));
		eArray.add(new CSEffectsBean(10, "Night", R.drawable.xic2_btn1));
		eArray.add(new CSEffectsBean(12, "Beach", R.drawable.xic3_btn1));
		eArray.add(new CSEffectsBean(14, "Concert", R.drawable.xic4_btn1));
		eArray.add(new CSEffectsBean(8, "Fluorescent", R.drawable.xic5_btn1));	
		eArray.add(new CSEffectsBean(3, "Flash", R.drawable.xic6_btn1));
		eArray.add(new CSEffectsBean(5, "Darken", R.drawable.xic7_btn1));
		return eArray;
	}
}

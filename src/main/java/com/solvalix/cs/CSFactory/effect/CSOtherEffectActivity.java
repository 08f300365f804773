/*
 * Fourth effect set (effectType 3): it supplies seven effects and a title from string resources to
 * the shared strip. The list order must match the effectType 3 branch of the click handler, which
 * for example maps eId 15 (Food) to position 3.
 */
package com.solvalix.cs.CSFactory.effect;

import android.os.Bundle;

import com.solvalix.cs.CSFactory.R;
import com.solvalix.effects.service.CSEffectsBean;

import java.util.ArrayList;
import java.util.List;

public class CSOtherEffectActivity extends CSColorEffectActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate; the value is first read when a cell is tapped.
		this.effectType=3;// 0天气 ， 1场景 ， 2人像 ， 3其它
	}

	@Override
	public int getCurrentHintMsgId() {
		return 0;
	}

	@Override
	public String getFactoryTitle() {
		return this.getResources().getString(R.string.CSOtherEffectActivityTitle);
	}

	@Override
	public List<CSEffectsBean> getEffectsList() {
		// A position in this list is the cell's position in the strip and must agree with the
		// effectType 3 branch.
		List<CSEffectsBean> eArray = new ArrayList<CSEffectsBean>();
		
		eArray.add(new CSEffectsBean(0, "Normal", R.drawable.xic1_btn1));
		eArray.add(new CSEffectsBean(1, "Clarity", R.drawable.xic10_btn1));
		eArray.add(new CSEffectsBean(2, "Auto", R.drawable.xic11_btn1));
		eArray.add(new CSEffectsBean(15, "Food", R.drawable.xic12_btn1));
		eArray.add(new CSEffectsBean(16, "Text", R.drawable.xic9_btn1));
		eArray.add(new CSEffectsBean(3, "Flash", R.drawable.xic26_btn1));
		eArray.add(new CSEffectsBean(5, "Darken", R.drawable.xic8_btn1));
		
		return eArray;
	}
}

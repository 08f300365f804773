/*
 * Weather effect set (effectType 0): it supplies seven effects and a title to the shared strip.
 * The list order must match the effectType 0 branch of the click handler. For example, eId 13
 * (Scenery) maps to position 4.
 */
package com.solvalix.cs.CSFactory.effect;

import android.os.Bundle;

import com.solvalix.cs.CSFactory.R;
import com.solvalix.effects.service.CSEffectsBean;

import java.util.ArrayList;
import java.util.List;

public class CSWeatherEffectActivity extends CSColorEffectActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate; 0 is also the field's default, so this set's mapping applies
		// even before the assignment.
		this.effectType=0;// 0天气 ， 1场景 ， 2人像 ， 3其它
	}

	@Override
	public int getCurrentHintMsgId() {
		return 0;
	}

	@Override
	public String getFactoryTitle() {
		return this.getResources().getString(R.string.CSWeatherEffectActivityTitle);
	}

	@Override
	public List<CSEffectsBean> getEffectsList() {
		// A position in this list is the strip position; ids 6, 7, 9 and 13 at indexes 1 to 4 must
		// match the effectType 0 branch.
		List<CSEffectsBean> eArray = new ArrayList<CSEffectsBean>();
		
		eArray.add(new CSEffectsBean(0, "Normal", R.drawable.xic1_btn1));
		eArray.add(new CSEffectsBean(6, "Cloudy", R.drawable.xic19_btn1));
		eArray.add(new CSEffectsBean(7, "Shade", R.drawable.xic20_btn1));
		eArray.add(new CSEffectsBean(9, "Sunset", R.drawable.xic21_btn1));
		eArray.add(new CSEffectsBean(13, "Scenery", R.drawable.xic22_btn1));
		eArray.add(new CSEffectsBean(3, "Flash", R.drawable.xic24_btn1));
		eArray.add(new CSEffectsBean(5, "Darken", R.drawable.xic25_btn1));
		return eArray;
	}
}

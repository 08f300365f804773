/*
 * Supplies the look of the inherited more-apps list screen: backgrounds for the screen and top
 * bar, the close button image, two cell background images and the free-button image, plus text
 * styling hooks. Each drawable getter loads its resource on every call.
 */
package com.raldefen.android.fotolrcs;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.TextView;

import com.g6677.spread.activity.SpreadMoreListActivity;

import jp.oblato.android.sdk.R;

public class SolvalixCSMoreAppActivity extends SpreadMoreListActivity {
	
    
    @Override
    public Drawable getMainBG(){
    	return getResources().getDrawable(R.drawable.kj_bk);
    }
    
    @Override
    public Drawable getTopbarBG(){
    	return getResources().getDrawable(R.drawable.slb_bg);
    }
    
    
    @Override
	public Drawable getCloseButtonImage(){
		return getResources().getDrawable(R.drawable.fh_btn);
	}
    
    /**
     * Left empty, so this subclass adds no styling to the close button beyond the image it
     * supplies.
     */
    @Override
	public void setCloseButtonStyle(Button btn){
		
	}
    
    @Override
    public void setAppNameStyle(TextView tv){
    	tv.setTextColor(Color.WHITE);
    }
    
    @Override
    public void setFreeButtonStyle(Button btn){
    	btn.setTextColor(Color.WHITE);
		// Light gray shadow with radius 0.5, offset one pixel right and one down, behind the white
		// label.
		btn.setShadowLayer(0.5f,  1, 1, Color.LTGRAY );
	
    }

    
    @Override
	public Drawable getCellBGImage1(){
		return getResources().getDrawable(R.drawable.ht1_bg);
	}
    
    /**
     * Second of the two cell backgrounds the list can use, alongside getCellBGImage1.
     */
    @Override
	public Drawable getCellBGImage2(){
		return getResources().getDrawable(R.drawable.ht2_bg);
	}
    
    @Override
	public Drawable getCellFreeButtonImage(){
		return getResources().getDrawable(R.drawable.xz_btn);
	}

 
}

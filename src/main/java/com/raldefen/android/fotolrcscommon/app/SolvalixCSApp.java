/*
 * Lazily creates and caches one camera adapter for the whole application, and holds an untyped
 * shared object that other code sets and reads. It also gives the share kit delegate its topbar
 * drawables, a background set from outside, white text and a location flag that is always false.
 * getCurrentAdapter is the only place the adapter is created; setCurrentAdapter replaces the
 * cached one or, with null, makes the next getCurrentAdapter build a new one.
 */
package com.raldefen.android.fotolrcscommon.app;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.solvalix.lib.sharekit.application.delegate.SKApplicationDelegate;
import com.raldefen.android.fotolrcscommon.R;
import com.raldefen.android.fotolrcscommon.camera.adapter.ACCameraAdapter;
import com.raldefen.android.fotolrcscommon.camera.dataobject.ACCameraType;

public class SolvalixCSApp extends Application implements SKApplicationDelegate {
	
	/**
	 * Cached adapter shared by every caller of getCurrentAdapter; null until the first call or
	 * after setCurrentAdapter(null).
	 */
	private ACCameraAdapter currentAdapter = null;
	
	private Object factoryGlobal = null;
	
	private Drawable mainBG = null;
	
    public void onCreate(){  
        super.onCreate();  
    }
    /**
     * The first call builds an adapter for the activity's default camera type. Later calls reuse
     * the cached one and hand it the caller's activity, so it never keeps working with an earlier
     * activity.
     */
    public ACCameraAdapter getCurrentAdapter(Activity activity) {
    	if (currentAdapter != null) {
    		currentAdapter.setActivity(activity);
    	} else {
    		currentAdapter = ACCameraAdapter.createAdapterByType(activity, ACCameraType.getDefaultCameraType(activity));
    	}
		return currentAdapter;	
	}
	public void setCurrentAdapter(ACCameraAdapter currentAdapter) {
		this.currentAdapter = currentAdapter;
	}
	public Object getFactoryGlobal() {
		return factoryGlobal;
	}
	public void setFactoryGlobal(Object factoryGlobal) {
		this.factoryGlobal = factoryGlobal;
	}
	public Drawable getTopbarBGDrawable() {
		return this.getResources().getDrawable(R.drawable.al_yl_slb_bg);
	}
	@Override
	public Drawable getTopbarRightButtonDrawable() {
		return this.getResources().getDrawable(R.drawable.ya_button);
	}
	@Override
	public Drawable getTopbarLeftButtonDrawable() {
		return this.getResources().getDrawable(R.drawable.back_button);
	}
	@Override
	public Drawable getMainBGDrawable() {
		// Returns null until setMainBG has been called.
		return mainBG;
	}
	@Override
	public boolean isLocationable() {
		return false;
	}
	@Override
	public Integer getTextColor() {
		return Color.WHITE;
	}
	
	public void setMainBG(Drawable mainBG) {
		this.mainBG = mainBG;
	}
	
}

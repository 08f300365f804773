package com.solvalix.lib.sharekit.application.delegate;

import android.graphics.drawable.Drawable;

/**
 * Implemented by the application class to theme the share screens (see SKInterfaceUtility.setUIDrawable).
 */
public interface SKApplicationDelegate {

	public Drawable getTopbarRightButtonDrawable();

	public Drawable getTopbarLeftButtonDrawable();

	public Drawable getMainBGDrawable();

	public boolean isLocationable();

	public Integer getTextColor();
}

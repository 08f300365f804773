/*
 * Binds a native effects library, which is loaded once when the class initializes, and numbers its
 * effects 0 to 16 for the single native pixel call.
 */
package com.solvalix.effects.util;

public class CameraStudioEffectsLib {

	static {
		System.loadLibrary("CSEffectsJNILib");
	}

	public static final int Effect_Normal = 0;
	public static final int Effect_Clarity = 1;
	public static final int Effect_Auto = 2;
	public static final int Effect_Flash = 3;
	public static final int Effect_Backlit = 4;
	public static final int Effect_Darken = 5;
	public static final int Effect_Cloudy = 6;
	public static final int Effect_Shade = 7;
	public static final int Effect_Fluorescent = 8;
	public static final int Effect_Sunset = 9;
	public static final int Effect_Night = 10;
	public static final int Effect_Portrait = 11;
	public static final int Effect_Beach = 12;
	public static final int Effect_Scenery = 13;
	public static final int Effect_Concert = 14;
	public static final int Effect_Food = 15;
	public static final int Effect_Text = 16;

	/**
	 * CSImageEffectsService passes fxType 0 and then reads this same array back as its result. For
	 * ids 1 and 3 to 10 it first runs its own colour-matrix pass.
	 */
	public native void getEffectedImage(int[] imagedata, int width,
			int effectId, int fxType);
}

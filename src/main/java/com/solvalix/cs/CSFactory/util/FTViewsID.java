/*
 * Fixed integer view IDs for the editing screens, grouped per tool. Each group keeps its own hex
 * range: 0x1xxxx brightness, 0x2xxxx crop, 0x3xxxx resize, 0x4xxxx rotate and 0xAxxxx the loading
 * dialog, so IDs from different groups never repeat. New IDs should stay inside their group's
 * range.
 */
package com.solvalix.cs.CSFactory.util;

public class FTViewsID {

	public static final class factoryBaseIDGroup {
		public static final int LoadingDialogID = 0xA0001;
	}

	public static final class resizeIDGroup {
		public static final int ADJUST_BUTTON = 0x30001;
		public static final int CONSTRAIN_BUTTON = 0x30002;
	}
	
	/**
	 * Seek bars use 1 to 3 and the colour labels use 4 to 9, though the labels are not declared in
	 * numeric order.
	 */
	public static final class brightnessIDGroup {
		public static final int greenToRedSeekBar = 0x10001;
		public static final int magentaToGreenSeekBar = 0x10002;
		public static final int yellowToBlueSeekBar = 0x10003;
		public static final int greenTextView = 0x10007;
		public static final int yellowTextView = 0x10008;
		public static final int magentaTextView = 0x10006;
		public static final int indigoTextView = 0x10004;
		public static final int redTextView = 0x10005;
		public static final int blueTextView = 0x10009;
	}
	
	/**
	 * Proportion choices follow the three buttons, from 0x20004 through 0x2000C.
	 */
	public static final class cropIDGroup {
		public static final int proportionButton = 0x20001;
		public static final int cutButton = 0x20002;
		public static final int resetButton = 0x20003;
		public static final int fac_crop_proportion_1to1 = 0x20004;
		public static final int fac_crop_proportion_2to3 = 0x20005;
		public static final int fac_crop_proportion_3to2 = 0x20006;
		public static final int fac_crop_proportion_3to4 = 0x20007;
		public static final int fac_crop_proportion_4to3 = 0x20008;
		public static final int fac_crop_proportion_9to16 = 0x20009;
		public static final int fac_crop_proportion_16to9 = 0x2000A;
		public static final int fac_crop_proportion_size = 0x2000B;
		public static final int fac_crop_proportion_free = 0x2000C;
	}
	
	public static final class rotateIDGroup {
		
		public static final int LEFT_BUTTON_ID = 0x40001;
		public static final int RIGHT_BUTTON_ID = 0x40002;
		public static final int UPDOWN_BUTTON_ID = 0x40003;
		public static final int LEFTRIGHT_BUTTON_ID = 0x40004;
	}
}

package com.raldefen.android.common.app;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Questions about the other applications on the device.
 */
public class FAppUtil {

	/**
	 * Whether the application with package name pkg is installed.
	 */
	public static boolean isPackageInstalled(Context ctx, String pkg) {
		try {
			ctx.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}

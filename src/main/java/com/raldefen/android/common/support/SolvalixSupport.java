package com.raldefen.android.common.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.raldefen.android.common.R;
import com.raldefen.android.common.app.IntentSupport;

import java.io.File;

/**
 * Looks up and starts the companion photo editor app.
 */
public class SolvalixSupport {

	public static final String SOLVALIX_PS_PACKAGE = "com.raldefen.android.fotolrps";

	/**
	 * True when the companion app is installed with at least the given version code; otherwise a
	 * dialog offers its store page.
	 */
	public static boolean checkSolvalixPSVersion(final Activity activity, int minVersionCode) {
		int message;
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(SOLVALIX_PS_PACKAGE, 0);
			if (info.versionCode >= minVersionCode) {
				return true;
			}
			message = R.string.fotolrps_version_not_uptodate;
		} catch (PackageManager.NameNotFoundException e) {
			message = R.string.fotolrps_not_installed_msg;
		}
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton(R.string.goto_store, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						IntentSupport.startApplicitionInMarket(activity, SOLVALIX_PS_PACKAGE);
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
		return false;
	}

	public static void callSolvalixPS(Activity activity) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(SOLVALIX_PS_PACKAGE);
		if (intent == null) {
			intent = new Intent(Intent.ACTION_MAIN).setPackage(SOLVALIX_PS_PACKAGE);
		}
		activity.startActivity(intent);
	}

	/**
	 * Hands a photo to the companion app to edit; it writes back to the same files.
	 */
	public static void callSolvalixPSToEditPhoto(Activity activity, String modifyPath, String previewPath, String iconPath) {
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setPackage(SOLVALIX_PS_PACKAGE);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(modifyPath)));
		intent.putExtra("SOLVALIX_PS_EDIT_INTENT_EXTRA_KEY_PREVIEW_IMAGE", previewPath);
		intent.putExtra("SOLVALIX_PS_EDIT_INTENT_EXTRA_KEY_ICON_IMAGE", iconPath);
		activity.startActivity(intent);
	}
}

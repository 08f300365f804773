package com.raldefen.android.common.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

import java.io.File;

/**
 * Starts the app's own screens, other apps, the store page, mail and share.
 */
public class IntentSupport {

	/**
	 * Starts a screen of this app; flags 0 means a plain start.
	 */
	public static void startActivityNormally(Activity activity, Class<?> cls, int flags) {
		Intent intent = new Intent(activity, cls);
		intent.addFlags(flags);
		activity.startActivity(intent);
	}

	public static void startActivityInOtherPackage(Activity activity, String packageName, String className) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setComponent(new ComponentName(packageName, className));
		activity.startActivity(intent);
	}

	/**
	 * The store's page of the package.
	 */
	public static void startApplicitionInMarket(Activity activity, String packageName) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
	}

	public static void startMailWithAttachmentIntent(Activity activity, String subject, String htmlBody, String filePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(htmlBody));
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
		activity.startActivity(Intent.createChooser(intent, subject));
	}

	public static void startShareImageIntent(Activity activity, String imagePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		activity.startActivity(Intent.createChooser(intent, null));
	}
}

package com.raldefen.android.common.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Builds the spinning progress dialogs the screens show while they work.
 */
public class DialogSupport {

	/**
	 * Not shown yet: the caller shows and dismisses it. Title and message may be null.
	 */
	public static ProgressDialog newIndeterminateProgressDialog(Context context, String title, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		return dialog;
	}

	public static ProgressDialog showIndeterminateProgressDialog(Activity activity, String title, String message) {
		ProgressDialog dialog = newIndeterminateProgressDialog(activity, title, message);
		dialog.show();
		return dialog;
	}
}

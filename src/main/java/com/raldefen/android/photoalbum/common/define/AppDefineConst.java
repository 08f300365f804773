package com.raldefen.android.photoalbum.common.define;

import android.os.Environment;

/**
 * The app's folders on the external storage. Folder names have no trailing slash.
 */
public class AppDefineConst {

	public static final String SDCARD_APP_FOLDER_NAME = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/Solvalix/CS";

	/** Where the cameras write their shots before they are imported into an album. */
	public static final String SDCARD_APP_TMPFOLDER_NAME = SDCARD_APP_FOLDER_NAME + "/.Tmp";

	/** The image files of the album photos. */
	public static final String SDCARD_APP_ALBUMFOLDER_NAME = SDCARD_APP_FOLDER_NAME + "/.Album";
}

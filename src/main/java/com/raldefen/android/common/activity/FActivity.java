package com.raldefen.android.common.activity;

import android.app.Activity;

/**
 * Base of the app's screens. It sets no content: each screen sets its own after its window
 * features.
 */
public class FActivity extends Activity {
}

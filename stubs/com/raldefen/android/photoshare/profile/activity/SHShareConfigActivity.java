/*
 * Stand-in for the social-network account settings, a sign-in service that cannot be had here. It
 * opens with the app's top bar, and its back button closes it.
 */
package com.raldefen.android.photoshare.profile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.solvalix.lib.sharekit.R;
import com.solvalix.lib.sharekit.util.SKInterfaceUtility;

public class SHShareConfigActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SKInterfaceUtility.setToFullScreen(this);
		setContentView(R.layout.sh_shareconf_layout);
		SKInterfaceUtility.setUIDrawable(this);
		findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}

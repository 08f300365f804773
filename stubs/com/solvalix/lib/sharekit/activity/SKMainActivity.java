/*
 * Stand-in for the share kit's posting screen: posting to social networks is a sign-in service that
 * cannot be had here. It shows the picture given in EXTRA_STREAM under the app's top bar, and its
 * back button closes it.
 */
package com.solvalix.lib.sharekit.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solvalix.lib.sharekit.R;
import com.solvalix.lib.sharekit.util.SKInterfaceUtility;

public class SKMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SKInterfaceUtility.setToFullScreen(this);
		setContentView(R.layout.share_main_activity);
		SKInterfaceUtility.setUIDrawable(this);
		((ImageView) findViewById(R.id.image_to_post)).setImageURI((Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM));
		findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}

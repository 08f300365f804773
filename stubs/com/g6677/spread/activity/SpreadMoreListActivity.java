/*
 * Stand-in for the promotion library's "more apps" list, whose entries come from an ad service
 * that cannot be had here. It shows the screen with the subclass's background, top bar and close
 * button (which closes it), and an empty list.
 */
package com.g6677.spread.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.g6677.game.spread.R;

public class SpreadMoreListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.spread_more_list_acitivity);
		findViewById(R.id.main_bg).setBackgroundDrawable(getMainBG());
		Button close = (Button) findViewById(R.id.close_button);
		((View) close.getParent()).setBackgroundDrawable(getTopbarBG());
		close.setBackgroundDrawable(getCloseButtonImage());
		setCloseButtonStyle(close);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	public Drawable getMainBG() {
		return null;
	}

	public Drawable getTopbarBG() {
		return null;
	}

	public Drawable getCloseButtonImage() {
		return null;
	}

	public void setCloseButtonStyle(Button btn) {
	}

	public void setAppNameStyle(TextView tv) {
	}

	public void setFreeButtonStyle(Button btn) {
	}

	public Drawable getCellBGImage1() {
		return null;
	}

	public Drawable getCellBGImage2() {
		return null;
	}

	public Drawable getCellFreeButtonImage() {
		return null;
	}
}

package com.raldefen.android.fotolrcscommon.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldefen.android.fotolrcscommon.R;

/**
 * Top bar with a back button on the left, a title and an optional right button. The left button
 * finishes the hosting activity; the right button stays hidden until it gets a title.
 */
public class TopBarTitleView extends LinearLayout {

	private TextView titleView;
	private Button rightButton;

	public TopBarTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.topbar_title_view, this, true);
		titleView = (TextView) findViewById(R.id.topbar_title_view_title_textview);
		rightButton = (Button) findViewById(R.id.topbar_title_view_right_button);
		findViewById(R.id.topbar_title_view_left_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setRightButtonTittle(String title) {
		rightButton.setText(title);
		rightButton.setVisibility(View.VISIBLE);
	}

	public void setRightButtonOnClick(View.OnClickListener listener) {
		rightButton.setOnClickListener(listener);
	}
}

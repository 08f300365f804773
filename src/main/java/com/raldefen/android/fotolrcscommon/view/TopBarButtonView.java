/*
 * Inflates a three-button bar into itself; callers fetch the left and right buttons to set their
 * text and listeners.
 */
package com.raldefen.android.fotolrcscommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.raldefen.android.fotolrcscommon.R;

/**
 * Top bar with a left, a middle and a right button, inflated from topbar_button_view.
 */
public class TopBarButtonView extends LinearLayout {

	public TopBarButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attaching to this makes the inflated buttons children of the bar, which the getters'
		// lookups rely on.
		LayoutInflater.from(context).inflate(R.layout.topbar_button_view, this, true);
	}

	public Button getLeftButton() {
		return (Button) findViewById(R.id.topbar_button_view_left_button);
	}

	public Button getRightButton() {
		return (Button) findViewById(R.id.topbar_button_view_right_button);
	}
}

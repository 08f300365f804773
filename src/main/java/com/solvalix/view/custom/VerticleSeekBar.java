package com.solvalix.view.custom;

import android.content.Context;
import android.graphics.Canvas;

import com.raldefen.android.common.widget.CustomVerticalSeekBar;

// Measured, laid out and touched as the upright CustomVerticalSeekBar, so a drag along the bar
// sets the progress from the bottom.
public class VerticleSeekBar extends CustomVerticalSeekBar {
    public VerticleSeekBar(Context context) {
        super(context, null);
    }

    @Override
    public void onDraw(Canvas c) {
        // Rotating by -90° and then shifting by -height makes the bar start at the bottom and run
        // upward.
        c.rotate(-90.0f);
        c.translate(-getHeight(), 0.0f);

        super.onDraw(c);
    }
}

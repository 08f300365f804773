package com.solvalix.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.SeekBar;

public class VerticleSeekBar extends SeekBar {
    public VerticleSeekBar(Context context) {
        super(context);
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

/*
 * Checks that a vertical seek bar, 40 by 200 pixels with a maximum of 100, turns a touch down and
 * a later drag into progress counted upward from the bottom edge.
 */
package com.solvalix.view.custom;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VerticleSeekBarTest {

    @Test
    public void draggingUpAndDownTheBarSetsTheProgressFromTheBottom() {
        VerticleSeekBar bar = new VerticleSeekBar(RuntimeEnvironment.getApplication());
        bar.setMax(100);
        bar.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // Measuring and laying out first gives the bar its 200-pixel height, which both expected
        // progress values depend on.
        bar.layout(0, 0, 40, 200);
        long t = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 150, 0));
        // A touch at y 150 of 200 gives 100 − 150 × 100 / 200 = 25.
        assertEquals(25, bar.getProgress());
        bar.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 20, 50, 0));
        // The move to y 50 gives 100 − 50 × 100 / 200 = 75, so a move sets progress just as a down
        // does.
        assertEquals(75, bar.getProgress());
    }
}

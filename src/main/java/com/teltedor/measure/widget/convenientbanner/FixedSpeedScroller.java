/*
 * Makes every scroll run for one configured duration in milliseconds, 800 by default, or jump
 * instantly when noDuration is set, no matter what duration the caller asks for. Both startScroll
 * overloads take this path.
 */
package com.teltedor.measure.widget.convenientbanner;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedSpeedScroller extends Scroller {

    private int duration = 800;

    private boolean noDuration;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator,
                              boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Ignore received duration, use fixed one instead
        duration = noDuration ? 0 : this.duration;
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Here the name refers to the field, because this overload has no duration parameter.
        super.startScroll(startX, startY, dx, dy, noDuration ? 0 : duration);
    }

    /**
     * Returns the configured value even while noDuration forces scrolls to 0.
     */
    public int getScrollDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isNoDuration() {
        return this.noDuration;
    }

    public void setNoDuration(boolean noDuration) {
        this.noDuration = noDuration;
    }
}

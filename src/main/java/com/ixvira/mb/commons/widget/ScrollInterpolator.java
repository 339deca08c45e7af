package com.ixvira.mb.commons.widget;

import android.view.animation.Interpolator;

final class ScrollInterpolator implements Interpolator {

    /**
     * Modeled after the quintic y = (x - 1)^5 + 1
     */
    public float getInterpolation(float t) {
        // t=0 gives 0, t=1 gives 1, and t=0.5 gives 0.96875.
        t -= 1.0f;
        return t * t * t * t * t + 1.0f;
    }
}

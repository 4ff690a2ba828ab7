/*
 * A quintic ease-out curve, 1 + (t - 1)^5, which starts fast and ends flat; for example, an input
 * of 0.5 gives 1 - 0.03125 = 0.96875.
 */
package com.evernote.ui.widget;

import android.view.animation.Interpolator;

final class QuinticEaseOutInterpolator implements Interpolator {

    @Override
    public final float getInterpolation(float input) {
        input -= 1.0f;
        return input * (input * input * input * input) + 1.0f;
    }
}

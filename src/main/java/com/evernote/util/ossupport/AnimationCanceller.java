/*
 * Cancels an animation, doing nothing for null and swallowing any exception that cancel throws.
 */
package com.evernote.util.ossupport;

import android.view.animation.Animation;

public final class AnimationCanceller {
    public static void cancel(Animation animation) {
        if (animation != null) {
            try {
                animation.cancel();
            } catch (Exception e) {
                // Nothing to do
            }
        }
    }
}

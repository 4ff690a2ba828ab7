/*
 * Cancels an animation through AnimationCanceller only on API level 8 and above; on older levels
 * the call does nothing.
 */
package com.evernote.util.ossupport;

import android.os.Build;
import android.view.animation.Animation;

import com.evernote.logging.LoggerFactory;

public class AnimationHelper {

    private static final org.a.a.m LOG = LoggerFactory.getLogger(AnimationHelper.class.getSimpleName());

    public static void cancelAnimation(Animation animation) {
        if (Build.VERSION.SDK_INT >= 8) {
            AnimationCanceller.cancel(animation);
        }
    }
}

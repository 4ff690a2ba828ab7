package com.evernote.util.ossupport;

import android.view.View;
import android.view.ViewGroup;

/**
 * Runnable to force hardware accelerated layers to turn off after any pending
 * changes have propagated throughout the view hierarchy.
 *
 */
final class ClearLayerRunnable implements Runnable {
    final ViewGroup mGroup;

    ClearLayerRunnable(ViewGroup group) {
        super();
        mGroup = group;
    }

    @Override
    public final void run() {
        // Runs on the view's message queue and resets the group to no layer.
        ViewLayerHelper.setLayerType(mGroup, View.LAYER_TYPE_NONE);
    }    
}

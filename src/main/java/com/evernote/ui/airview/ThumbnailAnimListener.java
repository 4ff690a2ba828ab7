/*
 * Listens for a thumbnail's slide-in to end. It starts a background image load if the thumbnail
 * was not cached, and updates the grid's count of running animations.
 */
package com.evernote.ui.airview;

import android.view.animation.Animation;

final class ThumbnailAnimListener implements Animation.AnimationListener {

    final boolean loaded;
    final PreviewItem item;
    final GridEntryAnimListener parent;

    ThumbnailAnimListener(GridEntryAnimListener parent, boolean loaded, PreviewItem item)
    {
        this.parent = parent;
        this.loaded = loaded;
        this.item = item;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        // The thumbnail was not cached yet, so load it in the background
        if(!loaded)
            (new ImageLoadAsyncTask(parent.task, item, parent.imageView, parent.cellWidth, parent.cellHeight)).executeOnExecutor(parent.task.fragment.imageLoadExecutor);
        // Decrements the counter for the second animation of this cell, which
        // GridEntryAnimListener started.
        parent.task.animationsInFlight--;
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }
}

/*
 * Runs when a grid cell's first animation ends. It lays the cell out at its grid position and
 * starts a second, staggered slide-in that shows the cached thumbnail or a stub. A later listener
 * may then load the real image.
 */
package com.evernote.ui.airview;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Holds the starting geometry, the cell's index and the grid dimensions. Cells whose index is past
 * itemCount keep the starting geometry and are blanked.
 */
final class GridEntryAnimListener implements Animation.AnimationListener {

    final int left;
    final int top;
    final int width;
    final int height;
    final int index;
    final int itemCount;
    final int cellWidth;
    final int cellHeight;
    final int columnCount;
    final java.util.List views;
    final ImageView imageView;
    final int startX;
    final GridTask task;

    GridEntryAnimListener(
        GridTask task,
        int left,
        int top,
        int width,
        int height,
        int index,
        int itemCount,
        int cellWidth,
        int cellHeight,
        int columnCount,
        java.util.List views,
        ImageView imageView,
        int startX
    ) {
        this.task = task;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.index = index;
        this.itemCount = itemCount;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.columnCount = columnCount;
        this.views = views;
        this.imageView = imageView;
        this.startX = startX;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        // Each listener decrements the task's animationsInFlight counter once here, and
        // ThumbnailAnimListener decrements it again when the second animation ends.
        task.animationsInFlight--;
        int x = left;
        int y = top;
        int w = width;
        int h = height;
        if(index < itemCount)
        {
            w = cellWidth;
            h = cellHeight;
            // Places cells row by row. Example: with three columns, index 5 gives column 2 and row
            // 1, so x = centerX + 2 × cellWidth − gridWidth. Its slide starts 5 × 30 = 150 ms late
            // and lasts 200 ms.
            int column = index % columnCount;
            int row = index / columnCount;
            x = (task.centerX + cellWidth * column) - task.gridWidth;
            // The grid opens below the anchor in the upper half of the screen and above it in the lower half
            y = task.centerY + (task.centerY <= task.rootHeight / 2 ? cellHeight * row : -task.gridHeight + cellHeight * row);
            PreviewItem item = (PreviewItem)views.get(index);
            imageView.setOnTouchListener(new PreviewTouchListener(task, item, imageView));
            Drawable drawable = item.getDrawable();
            boolean hasDrawable;
            // Remembers whether a cached bitmap existed. ThumbnailAnimListener uses this to decide
            // whether to start a background load after the slide.
            if(drawable != null)
                hasDrawable = true;
            else
                hasDrawable = false;
            if(hasDrawable)
                imageView.setImageDrawable(drawable);
            else
                imageView.setImageDrawable(task.fragment.stubDrawable);
            animation = new TranslateAnimation(startX, 0.0F, 0.0F, 0.0F);
            animation.setStartOffset(index * 30);
            animation.setDuration(200L);
            animation.setAnimationListener(new ThumbnailAnimListener(this, hasDrawable, item));
            imageView.startAnimation(animation);
        }
        else
        {
            // Unused cells lose their image and touch handling so they ignore taps.
            imageView.setImageDrawable(new ColorDrawable(android.R.color.transparent));
            imageView.setOnTouchListener(null);
        }
        // Layout params are applied in both branches, using the grid position for real cells and
        // the original geometry for unused ones.
        FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(w, h);
        layoutparams.setMargins(x, y, 0, 0);
        imageView.setLayoutParams(layoutparams);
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

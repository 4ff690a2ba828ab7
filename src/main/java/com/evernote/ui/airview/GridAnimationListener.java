package com.evernote.ui.airview;

import android.view.animation.Animation;
import android.widget.ImageView;

final class GridAnimationListener implements Animation.AnimationListener {
  final GridTask task;
  final PreviewItem item;
  final boolean previewLoaded;
  final ImageView imageView;
  final int width;
  final int height;
  
  GridAnimationListener(GridTask task, boolean previewLoaded, PreviewItem item, ImageView imageView, int width, int height) {
    this.task = task;
    this.previewLoaded = previewLoaded;
    this.item = item;
    this.imageView = imageView;
    this.width = width;
    this.height = height;
  }
  
  @Override
  public final void onAnimationEnd(Animation animation) {
    // The image load starts only after the slide-in, so decoding does not compete with the
    // animation.
    if (!previewLoaded) {  // Now that the stub has been animated in, start loading its image
      ImageLoadAsyncTask task2 = new ImageLoadAsyncTask(task, item, imageView, width, height);
      task2.executeOnExecutor(task.fragment.imageLoadExecutor);
    }
    // This runs once per animation, matching the count added in displayGrid.
    task.animationsInFlight--;
  }

  @Override
  public final void onAnimationRepeat(Animation animation) {
    // empty
  }

  @Override
  public final void onAnimationStart(Animation animation) {
    // empty
  }
}

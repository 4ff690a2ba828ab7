/*
 * Applies a decoded bitmap to one gallery page view, choosing by view type. A FrameLayout gets the
 * bitmap on each tagged ImageView child. A single image view goes through its ImageTag, so a
 * primary bitmap shows only if nothing was shown before, and a secondary one shows only once.
 * Bitmaps are cached by page position. For the current page, the loader's dialog is cancelled and
 * a high-resolution load is scheduled. A bitmap whose view is gone, or a repeated secondary, is
 * recycled.
 */
package com.evernote.ui.gallery;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

final class BitmapDisplayTask implements Runnable {
  final GalleryImageLoader loader;
  final WeakReference viewRef;
  final Bitmap bitmap;
  final int position;
  /**
   * True for a primary bitmap, false for a secondary one; it picks the branch taken in run.
   */
  final boolean isPrimary;

  BitmapDisplayTask(GalleryImageLoader galleryImageLoader, WeakReference weakReference, Bitmap bitmap,
      int i, boolean loadAsync) {
    this.loader = galleryImageLoader;
    this.viewRef = weakReference;
    this.bitmap = bitmap;
    this.position = i;
    this.isPrimary = loadAsync;
  }

  @Override
  public final void run() {
    int currentPosition;
    if (loader.fragment.isFragmentReady()) {
      View view = (View) this.viewRef.get();
      // The weakly held view was collected, so nothing can show the bitmap and it is recycled.
      if (view == null) {
        if (this.bitmap != null) {
          this.bitmap.recycle();
        }
      } else if (view instanceof FrameLayout) {
        FrameLayout layout = (FrameLayout) view;
        int childCount = layout.getChildCount();
        int i = 0;
        while (i < childCount) {
          View childAt = layout.getChildAt(i);
          if (childAt instanceof ImageView) {
            ImageView imageView = (ImageView) childAt;
            // Only ImageView children that carry a tag receive the bitmap, but every ImageView
            // child gets the click listener.
            if (this.bitmap != null && imageView.getTag() != null) {
              imageView.setImageBitmap(this.bitmap);
            }
            imageView.setOnClickListener(this.loader.clickListener);
          }
          // The bitmap is cached under the page position; this put repeats once per child.
          if (this.bitmap != null) {
            this.loader.bitmapCache.put(Integer.valueOf(this.position), this.bitmap);
          }
          i++;
        }
      } else {
        // currentPosition is read only in this branch, the only place it is used.
        currentPosition = this.loader.pageTracker.getCurrentPosition();
        if (currentPosition == this.position) {
          this.loader.fragment.activity.runOnUiThread(new DialogCancelTask(this));
        }
        if (view instanceof ImageView) {
          ((ImageView) view).setOnClickListener(this.loader.clickListener);
        } else if (this.loader.fragment.isFroyoOrLater) {
          ((ZoomableImageView) view).setOnImageTouchedListener(this.loader.fragment
              .getVideoPlaybackAction());
        }
        // z records whether this task may display the bitmap. It is decided under the tag's lock,
        // so tasks racing on the same view agree on a single winner.
        boolean z;
        if (this.isPrimary) {
          // The primary bitmap is shown only if nothing has been displayed yet.
          this.loader.bitmapCache.put(Integer.valueOf(this.position), this.bitmap);
          ImageTag imageTag = (ImageTag) view.getTag();
          synchronized (imageTag) {
            if (imageTag.secondaryLoaded || imageTag.primaryLoaded) {
              z = false;
            } else {
              imageTag.primaryLoaded = true;
              z = true;
            }
          }
          // For the current page a high-resolution load is scheduled whether or not the primary
          // bitmap was displayed, using the same weak view reference.
          if (this.position == currentPosition) {
            this.loader.fragment.scheduleHiresLoad(this.position, this.viewRef);
          }
          if (z) {
            if (view instanceof ImageView) {
              ((ImageView) view).setImageBitmap(this.bitmap);
            } else if (this.loader.fragment.isFroyoOrLater) {
              ((ZoomableImageView) view).setImageBitmap(this.bitmap, false);
            }
          }
        } else {
          // The secondary bitmap is shown once; a duplicate is recycled.
          ImageTag imageTag2 = (ImageTag) view.getTag();
          z = false;
          synchronized (imageTag2) {
            if (!imageTag2.secondaryLoaded) {
              imageTag2.secondaryLoaded = true;
              z = true;
            }
          }
          if (z) {
            if (view instanceof ImageView) {
              ((ImageView) view).setImageBitmap(this.bitmap);
            } else {
              if (this.loader.fragment.isFroyoOrLater) {
                ((ZoomableImageView) view).setImageBitmap(this.bitmap, true);
              }
            }
          } else {
            // A second secondary bitmap for the same view is never displayed, so recycling it
            // frees its memory at once.
            this.bitmap.recycle();
          }
        }
      }
    }
  }
}

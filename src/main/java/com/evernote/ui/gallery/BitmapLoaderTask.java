/*
 * Timer task that, if the fragment is ready, asks the fragment's image loader to load the bitmap
 * for one page position into a weakly held view.
 */
package com.evernote.ui.gallery;

import android.view.View;

import com.evernote.logging.LoggerFactory;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

class BitmapLoaderTask extends TimerTask {
  static final org.a.a.m LOG = LoggerFactory.getLogger(BitmapLoaderTask.class);
  final GalleryFragment fragment;
  final int position;
  final WeakReference<View> viewRef;

  BitmapLoaderTask(GalleryFragment galleryFragment, int i, WeakReference<View> weakReference) {
    fragment = galleryFragment;
    position = i;
    viewRef = weakReference;
  }

  @Override
  public void run() {
    try {
      if (fragment.isFragmentReady()) {
        fragment.imageLoader.loadBitmap(position, viewRef);
      }
    } catch (Exception e) {
      // The progress indicator is hidden only on failure; a normal run leaves it as it is.
      fragment.hideProgress();
      LOG.b("BitmapLoaderTask", e);
    }
  }
}

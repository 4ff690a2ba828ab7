/*
 * Writes a bitmap to a thumbnail file as PNG unless the file already exists, syncing the file
 * descriptor before closing and logging the time taken. A recycled bitmap or any exception leaves
 * no file: the partly written file is deleted and the stream closed.
 */
package com.evernote.ui.gallery;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

final class ThumbnailSaveTask implements Runnable {
  final GalleryImageLoader loader;
  final File thumbFile;
  final Bitmap bitmap;

  ThumbnailSaveTask(GalleryImageLoader galleryImageLoader, File file, Bitmap bitmap) {
    loader = galleryImageLoader;
    thumbFile = file;
    this.bitmap = bitmap;
  }

  @Override
  public final void run() {
    FileOutputStream fileOutputStream = null;
    boolean z = false;
    try {
      if (!loader.fragment.isFragmentReady()) {
        return;
      }
      long nanoTime = System.nanoTime();
      // An existing file is kept as it is, and the bitmap is not written again.
      if (thumbFile.exists()) {
        GalleryImageLoader.LOG.d("secondary executor: thumbfile already exists:" + thumbFile);
        return;
      }
      fileOutputStream = new FileOutputStream(thumbFile);
      // A bitmap recycled elsewhere cannot be compressed, so the file just opened is deleted.
      if (!bitmap.isRecycled()) {
        z = true;
        // PNG is lossless, so the quality argument 0 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, fileOutputStream);
      } else {
        thumbFile.delete();
      }
      if (z) {
        // sync forces the bytes to storage before the stream is closed and the save is logged.
        fileOutputStream.getFD().sync();
        fileOutputStream.close();
        long nanoTime2 = System.nanoTime();
        // Dividing nanoseconds by 1,000,000 logs milliseconds; for example, 25,000,000 ns shows as
        // 25.
        GalleryImageLoader.LOG.d("secondary executor: thumbnail file persisted >>> time = "
            + ((nanoTime2 - nanoTime) / 1000000L));
      } else {
        GalleryImageLoader.LOG.d("secondary executor: bitmap recycled");
        fileOutputStream.close();
        thumbFile.delete();
      }
    } catch (Exception e) {
      if (thumbFile != null) {
        thumbFile.delete();
      }
      GalleryImageLoader.LOG.b("secondary executor:", e);
      if (fileOutputStream != null) {
        try {
          fileOutputStream.close();
        } catch (Exception e2) {
        }
      }
    } catch (Throwable th) {
      // Throwables that are not Exceptions still close the stream before being rethrown, but the
      // file is not deleted.
      if (fileOutputStream != null) {
        try {
          fileOutputStream.close();
        } catch (Exception e2) {
        }
      }
      throw th;
    }
  }
}

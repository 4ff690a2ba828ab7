/*
 * Worker that takes image requests from an AnnouncementQueue, serves each bitmap from the queue's
 * cache or loads it through the request's callback, and posts the result to the request's handler
 * for display. The queue and its lock are shared with the code that adds requests. When no request
 * is found after waiting up to 500 ms, the thread reports itself finished and exits.
 */
package com.evernote.announcements;

import android.graphics.Bitmap;
import android.util.Log;

final class ImageLoaderThread extends Thread {
    final AnnouncementQueue loader;

    ImageLoaderThread(AnnouncementQueue loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        while (true) {
            ImageRequest p = null;
            synchronized (loader.lock) {
                if (loader.queue.isEmpty()) {
                    p = null;
                } else {
                    p = loader.queue.remove();
                }

                if (p == null) {
                    try {
                        // Waiting releases the lock so producers can add requests. The queue is
                        // checked once more before giving up, and onThreadFinished runs while the
                        // lock is still held.
                        loader.lock.wait(500);
                    } catch (Exception e) {
                    }

                    if (loader.queue.isEmpty()) {
                        p = null;
                    } else {
                        p = loader.queue.remove();
                    }
                    if (p == null) {
                        loader.onThreadFinished();
                        return;
                    }
                }
            }
            loadImage(p);
        }
    }

    private void loadImage(ImageRequest request) {
        if (request == null) {
            Log.e("ImageLoader", "loadImage request is null");
            return;
        }

        Bitmap b = null;

        if (request.url != null) {
            b = loader.helper.get(request.url);
        }

        if (b == null || b.isRecycled()) {
            // The callback should have located the correct image view before
            // the image load is initiated. If it's not the same, then we can assume
            // that some other request came in during this one.
            if (!request.callback.matchesView(request.imageView)) {
                return;
            }

            Long t0 = System.currentTimeMillis();
            try {
                b = request.callback.loadBitmap();
            } catch (OutOfMemoryError ex) {
                Log.w("ImageLoader", " Couldn't load image, OOM", ex);
            } catch (Exception e) {
                Log.w("ImageLoader", " Couldn't load image: ", e);
            }

            if (b != null && request.url != null) {
                loader.helper.put(request.url, b);
            }
        }

        // Post the bitmap display task
        request.handler.post(new BitmapDisplayTask(this, request, b));
    }
}

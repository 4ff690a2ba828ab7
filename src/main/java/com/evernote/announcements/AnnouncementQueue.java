/*
 * Process-wide holder for image requests and for the shared bitmap cache. enqueue appends requests
 * under lock and starts an ImageLoaderThread when none is alive, otherwise it wakes a waiting one.
 * acquire and release count users, and the cache is emptied when the count drops back to zero.
 */
package com.evernote.announcements;

import com.evernote.ui.helper.BitmapLruCache;

import java.util.LinkedList;

/**
 * Hands queued image requests to a single background loader thread.
 */
public class AnnouncementQueue {

  /**
   * Created lazily by getInstance with double-checked locking on the class object.
   */
  private static AnnouncementQueue instance = null;

  final Object lock = new Object();

  /**
   * Number of acquire calls not yet matched by release.
   */
  private int depth;

  final LinkedList<ImageRequest> queue = new LinkedList<ImageRequest>();
  Thread thread;

  final BitmapLruCache helper = BitmapLruCache.getInstance();

  private AnnouncementQueue() {}

  public static AnnouncementQueue getInstance() {
     if(instance == null) {
        synchronized(AnnouncementQueue.class)
        {
          if(instance == null)
              instance = new AnnouncementQueue();
        }
     }
     return instance;
  }

  /**
   * Callers pair each acquire with one release, so that the cache survives while any user remains.
   */
  public final void acquire() {
    depth++;
  }

  public final void release() {
    depth--;
    // Evicts all cached bitmaps when the last user releases, for example after acquire, acquire,
    // release and release.
    if (depth == 0 && helper != null)
    {
      helper.evictAll();
    }
  }

  /** The loader thread ends (called under lock); the next request starts a new one. */
  final void onThreadFinished() {
    thread = null;
  }

  public final void enqueue(ImageRequest request) {
    synchronized (lock) {
      queue.add(request);
      // A dead thread or a null reference means no loader is running, so a new one is created to
      // drain the queue, including this request.
      if (thread == null || !thread.isAlive())
      {
        thread = new ImageLoaderThread(this);
        thread.start();
      }
      else
      {
        // A loader is alive, so notify wakes one thread waiting on lock to pick up the new
        // request.
        lock.notify();
      }
    }
  }

}

/*
 * Pager adapter that builds one image view per resource uri and fills it in two passes on
 * background threads. instantiateItem shows a cached bitmap at once or queues a PrimaryLoadTask;
 * loadImage then decodes a small bitmap, taking the thumbnail file first or else a sampled decode
 * that a ThumbnailSaveTask writes back, and loadBitmap later queues a HighResLoadTask for a bitmap
 * sized to the pager. Image records are built lazily under the adapter's monitor, and results
 * reach views through weak references on the UI thread.
 */
package com.evernote.ui.gallery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evernote.R;
import com.evernote.android.hashing.HashUtil;
import com.evernote.logging.LoggerFactory;
import com.evernote.provider.EvernoteProvider;

import org.a.a.m;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The gallery's pages: one per resource uri. A page first shows a small bitmap (from the cache, the
 * thumbnail file or a sampled decode, which is then saved as the thumbnail file), and the page on
 * screen later gets a screen-sized one.
 */
public class GalleryImageLoader extends PagerAdapter {
  static final m LOG = LoggerFactory.getLogger(GalleryImageLoader.class);
  /** Longest side of the first, small bitmap of a page. */
  private static final int THUMB_SIZE = 480;

  /** Tells which page is on screen. */
  final class PageTracker {
    int getCurrentPosition() {
      return viewPager.getCurrentItem();
    }
  }

  final GalleryFragment fragment;
  final Context context;
  final GalleryViewPager viewPager;
  final PageTracker pageTracker = new PageTracker();
  final GalleryClickListener clickListener = new GalleryClickListener(this);
  /**
   * Bitmaps keyed by page index; setItems, refresh and destroy clear it, because after those calls
   * an index names another page or no page.
   */
  final BitmapLruCache<Integer, Bitmap> bitmapCache = new BitmapLruCache<Integer, Bitmap>();
  final Object lock = new Object();
  /**
   * Read by loadBitmap to interrupt a screen-sized load that is still running; volatile, so writes
   * from other threads are seen.
   */
  volatile Thread loadingThread;
  volatile boolean highResLoading;
  /** Shown while the page on screen can't be loaded. */
  Dialog dialog;
  /**
   * One single-thread executor per kind of work: small loads, screen-sized loads and thumbnail
   * saves never queue behind one another, and each kind runs one task at a time in submit order.
   */
  private final ExecutorService primaryExecutor = Executors.newSingleThreadExecutor();
  private final ExecutorService highResExecutor = Executors.newSingleThreadExecutor();
  private final ExecutorService secondaryExecutor = Executors.newSingleThreadExecutor();
  private List<Uri> items = new ArrayList<Uri>();
  /**
   * One slot per item, filled lazily by getImage; a null slot means the resource row has not been
   * read yet.
   */
  private GalleryImage[] images = new GalleryImage[0];

  public GalleryImageLoader(Context context, GalleryFragment fragment, GalleryViewPager viewPager) {
    this.context = context;
    this.fragment = fragment;
    this.viewPager = viewPager;
    this.dialog = new AlertDialog.Builder(context).setMessage(R.string.image_cannot_be_loaded).create();
  }

  public synchronized void setItems(List<Uri> items) {
    // Copies the list so later changes by the caller can't shift the pages, and drops the records
    // and cached bitmaps because their indexes no longer match.
    this.items = new ArrayList<Uri>(items);
    this.images = new GalleryImage[items.size()];
    bitmapCache.evictAll();
    notifyDataSetChanged();
  }

  public boolean hasData() {
    return !items.isEmpty();
  }

  @Override
  public int getCount() {
    return items.size();
  }

  /** A uri's page index (-1 if absent); a page view is made again after a data change. */
  @Override
  public int getItemPosition(Object object) {
    int i = items.indexOf(object);
    // Pages are the views returned by instantiateItem, never Uris, so for them indexOf gives -1
    // and the result is POSITION_NONE, which makes the pager destroy and rebuild every page after
    // setItems or refresh.
    return i >= 0 || object instanceof Uri ? i : POSITION_NONE;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    View view = fragment.isFroyoOrLater ? new ZoomableImageView(context) : new ImageView(context);
    // Each view carries an ImageTag with its page index, and every page shares one click listener.
    ImageTag tag = new ImageTag();
    tag.imageIndex = position;
    view.setTag(tag);
    view.setOnClickListener(clickListener);
    container.addView(view);
    Bitmap cached = bitmapCache.get(Integer.valueOf(position));
    // A cached bitmap that is not yet recycled is shown at once by calling run() directly on the
    // UI thread; a missing or recycled one queues a primary load instead.
    if (cached != null && !cached.isRecycled()) {
      new BitmapDisplayTask(this, new WeakReference<View>(view), cached, position, true).run();
    } else {
      // The weak reference lets a page removed before its load finishes be collected; loadImage
      // then returns early.
      primaryExecutor.submit(new PrimaryLoadTask(this, new WeakReference<View>(view), position));
    }
    return view;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // Only the view is removed; any bitmap cached for this position stays in bitmapCache.
    container.removeView((View) object);
  }

  public String getTitle(int position) {
    GalleryImage image = getImage(position);
    // The note title wins when it is set; otherwise the result is the image's file name, or null
    // when there is neither a title nor an image.
    return fragment.noteTitle != null || image == null ? fragment.noteTitle : image.fileName;
  }

  public GalleryImage getCurrentImage() {
    return getImage(viewPager.getCurrentItem());
  }

  /** The page's image, its resource row read on first use; null outside the pages. */
  public synchronized GalleryImage getImage(int position) {
    // Also rejects positions left over from a longer list after setItems or refresh.
    if (position < 0 || position >= images.length) {
      return null;
    }
    if (images[position] == null) {
      Uri uri = items.get(position);
      // The record points at the uri's data child, and the resource counts as linked when the row
      // uri's path starts with /linked.
      GalleryImage image = new GalleryImage(Uri.withAppendedPath(uri, "data"),
          uri.getPath().startsWith("/linked"));
      Cursor c = null;
      try {
        c = context.getContentResolver().query(uri, null, null, null, null);
        if (c != null && c.moveToFirst()) {
          image.mimeType = string(c, "mime");
          int h = c.getColumnIndex("hash");
          // The hash column holds a blob that HashUtil turns into a string; a missing column or a
          // null value leaves hash null, which later turns off the thumbnail file.
          image.hash = h < 0 || c.isNull(h) ? null : HashUtil.bytesToString(c.getBlob(h));
          image.fileName = string(c, "filename");
          String noteGuid = string(c, "note_guid");
          // filePath needs the note guid, the hash and an active account; without any one of them
          // it stays null.
          if (noteGuid != null && image.hash != null && fragment.activity.activeAccount != null) {
            image.filePath = EvernoteProvider.getResourcePath(fragment.activity.activeAccount.userId, noteGuid,
                image.hash, image.isLinked, false);
          }
        }
      } catch (Exception e) {
        // A failed query is logged and still yields a record with the unread fields null, and that
        // slot is not read again until refresh or setItems.
        LOG.b("getImage: cannot read " + uri, e);
      } finally {
        if (c != null) {
          c.close();
        }
      }
      // An unknown mime type counts as an image, so decoding is still tried; a type such as
      // application/pdf gives false, and the page then gets no bitmap.
      image.isImage = image.mimeType == null || image.mimeType.startsWith("image/");
      images[position] = image;
    }
    return images[position];
  }

  private static String string(Cursor c, String column) {
    int i = c.getColumnIndex(column);
    // Returns null when the column doesn't exist, instead of reading index -1.
    return i < 0 ? null : c.getString(i);
  }

  /** Starts the screen-sized load of a page, stopping one still running. */
  public void loadBitmap(int position, WeakReference<View> viewRef) {
    // Both fields are read under lock before the running thread is interrupted, so the newly
    // queued task does not wait behind the old one.
    synchronized (lock) {
      if (highResLoading && loadingThread != null) {
        loadingThread.interrupt();
      }
    }
    highResExecutor.submit(new HighResLoadTask(this, viewRef, position));
  }

  /** Decodes the page's bitmap (small one when primary) and hands it to the page on the UI thread. */
  void loadImage(WeakReference viewRef, int position, boolean primary) throws InterruptedException {
    GalleryImage image = getImage(position);
    // Returns early for a position outside the pages or for a view that has already been
    // collected.
    if (image == null || viewRef.get() == null) {
      return;
    }
    Bitmap bitmap = null;
    // The thumbnail file is named after the content hash, as gallery_<hash>.png in the cache
    // directory, so pages of the same resource share it; without a hash no file is read or
    // written.
    File thumbFile = image.hash == null ? null : new File(context.getCacheDir(), "gallery_" + image.hash + ".png");
    // Only the small pass reads the thumbnail file; the screen-sized pass always decodes.
    if (primary && thumbFile != null && thumbFile.exists()) {
      bitmap = BitmapFactory.decodeFile(thumbFile.getPath());
    }
    if (bitmap == null && image.isImage) {
      // Primary asks for 480; the screen pass asks for the pager's longer side, for example 1920
      // for a 1080x1920 pager. The max with THUMB_SIZE keeps the size at least 480 even when the
      // pager isn't laid out yet and reports 0.
      int size = primary ? THUMB_SIZE : Math.max(viewPager.getWidth(), viewPager.getHeight());
      bitmap = decode(image, Math.max(size, THUMB_SIZE));
      // Thread.interrupted() clears the flag as it tests it, so a load interrupted by loadBitmap
      // during decoding throws instead of delivering a bitmap nobody wants.
      if (Thread.interrupted()) {
        throw new InterruptedException();
      }
      if (bitmap != null && primary && thumbFile != null) {
        // Only a fresh small decode is saved, on its own executor, so the next small load of this
        // resource reads the file instead of decoding again.
        secondaryExecutor.submit(new ThumbnailSaveTask(this, thumbFile, bitmap));
      }
    }
    synchronized (image) {
      // Written under the image's lock because other threads read it; a non-image that has no
      // bitmap is not a failure.
      image.loadFailed = image.isImage && bitmap == null;
    }
    if (image.loadFailed) {
      // The error dialog is refreshed only for the page on screen, so failures on neighbouring
      // pages stay silent.
      if (position == pageTracker.getCurrentPosition()) {
        fragment.activity.runOnUiThread(new DialogRefreshTask(this));
      }
      return;
    }
    if (bitmap != null) {
      // Views are touched only on the UI thread, and the display task gets the weak reference
      // again because the page may be gone by then.
      fragment.activity.runOnUiThread(new BitmapDisplayTask(this, viewRef, bitmap, position, primary));
    }
  }

  /** Decodes the image with its longest side near maxSide, turned upright from its EXIF. */
  private Bitmap decode(GalleryImage image, int maxSide) {
    try {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // The first pass reads only the dimensions and allocates no pixels.
      options.inJustDecodeBounds = true;
      InputStream in = context.getContentResolver().openInputStream(image.uri);
      BitmapFactory.decodeStream(in, null, options);
      in.close();
      // The sample size is the integer ratio of the longest side to maxSide: a 4000x3000 photo
      // with maxSide 480 gives 4000/480 = 8, so the result is 500x375, while a photo smaller than
      // maxSide gives 0, raised to 1.
      options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / maxSide);
      options.inJustDecodeBounds = false;
      in = context.getContentResolver().openInputStream(image.uri);
      Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
      in.close();
      in = context.getContentResolver().openInputStream(image.uri);
      ExifInterface exif = new ExifInterface(in);
      in.close();
      float[] latLong = new float[2];
      // Location is written only when the EXIF data has GPS values; otherwise the fields keep
      // their earlier values, which are 0 for a new record.
      if (exif.getLatLong(latLong)) {
        image.latitude = latLong[0];
        image.longitude = latLong[1];
      }
      // getDateTime gives -1 when the tag is absent; clamping it to 0 makes the details dialog
      // show the date as unknown.
      image.dateTaken = Math.max(0L, exif.getDateTime());
      int degrees = ImageOrientationUtils.orientationToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1));
      // A rotated copy is made only for a nonzero angle; the filter flag smooths the rotated
      // pixels.
      if (bitmap != null && degrees != 0) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
      }
      return bitmap;
    } catch (Exception e) {
      // Any failure, including a stream that can't be opened, is logged and returns null, which
      // loadImage records as loadFailed for images.
      LOG.b("decode: cannot read " + image.uri, e);
      return null;
    }
  }

  public void showErrorView() {
    // Shows only while the fragment is ready, and never calls show on a dialog that is already
    // showing.
    if (fragment.isFragmentReady() && !dialog.isShowing()) {
      dialog.show();
    }
  }

  public void hideErrorView() {
    dialog.cancel();
  }

  /** Forgets loaded images and bitmaps, so the pages load again. */
  public synchronized void refresh() {
    // Unlike setItems, this keeps the uri list and only forces rows and bitmaps to be read again.
    images = new GalleryImage[items.size()];
    bitmapCache.evictAll();
    notifyDataSetChanged();
  }

  public void destroy() {
    // shutdownNow interrupts running loads and drops queued ones, including pending thumbnail
    // saves; after this, submit on these executors is rejected, so the adapter can no longer load.
    primaryExecutor.shutdownNow();
    highResExecutor.shutdownNow();
    secondaryExecutor.shutdownNow();
    dialog.dismiss();
    bitmapCache.evictAll();
  }
}

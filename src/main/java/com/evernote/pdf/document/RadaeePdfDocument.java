/*
 * Implements PdfDocument over the Radaee Document: open loads the page count and every page size,
 * and renderPage draws one page scaled to the target width into a new or pooled bitmap.
 * Asynchronous loading goes through a bounded queue of page indices drained by a PageProducer
 * thread, whose results return on the main thread through notifyPageLoaded to the listener. The
 * Radaee document object is the lock that keeps rendering, which shares one Canvas, apart from
 * closing. Call setFile, open and setTargetWidth before any page is rendered.
 */
package com.evernote.pdf.document;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;

import com.pelvovan.Pool;
import com.evernote.pdf.PageLoadListener;
import com.evernote.pdf.PdfDocument;
import com.evernote.pdf.cache.PageBitmap;
import com.radaee.pdf.Document;
import com.radaee.pdf.Matrix;
import com.radaee.pdf.Page;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public final class RadaeePdfDocument implements PdfDocument {

  /**
   * Opaque white, painted over the whole bitmap first so a reused bitmap keeps nothing of an
   * earlier page.
   */
  private static final int BACKGROUND_COLOR = Color.argb(255, 255, 255, 255);
  private Document document;
  private int pageCount;
  private List<PointF> pageSizes = new ArrayList<>();
  private int width;
  private File file;
  private Pool<PageBitmap> bitmapPool;
  private Canvas canvas;
  private PdfPermissionVerifier permissionVerifier;
  private Thread loaderThread;
  private PageLoadListener pageLoadListener;

  /**
   * Shared with PageProducer threads; holds at most 128 pending indices.
   */
  private final BlockingQueue<Integer> pageQueue =
      new ArrayBlockingQueue<Integer>(128);

  @Override
  public final void open() {
    if (this.file != null) {
      if (this.document != null && this.document.IsOpened()) {
        closeDocument();
      }
      this.document = new Document();
      this.document.Open(this.file.getAbsolutePath());
      this.pageCount = this.document.GetPageCount();
      // An empty PDF is rejected here, so later code can count on at least one page.
      if (this.pageCount == 0) {
        throw new IllegalStateException("PDF has no pages that can be loaded.");
      }
      loadPageSizes();
      if (getPageLoadListener() != null) getPageLoadListener();
      this.canvas = new Canvas();
    }
  }

  @Override
  public final boolean isPermissionDenied() throws IOException {
    boolean permissionDenied = false;
    try {
      // Only PdfPermissionException means denied; an IOException from the check goes to the
      // caller.
      getPermissionVerifier().checkPermissions(file);
    } catch (PdfPermissionException e) {
      permissionDenied = true;
    }
    return permissionDenied;
  }

  @Override
  public final String getTitle() {
    String title = null;
    if (document == null) {
      throw new IllegalStateException("Must load document before you can get a title");
    }
    title = document.GetMeta("Title");
    return title;
  }

  @Override
  public final void cancelLoading() {
    // The thread is created lazily, by the first requestPage. A new one serves the requests still
    // queued, and otherwise the next request starts one.
    if (loaderThread != null) loaderThread.interrupt();
    // The interrupted thread stops at its next take, so it may still finish and post the page it
    // holds; queued indices are kept, not discarded.
    loaderThread = pageQueue.isEmpty() ? null : new Thread(new PageProducer(this));
    if (loaderThread != null) loaderThread.start();
  }

  @Override
  public final void requestPage(int pageIndex) {
    if (document == null) {
      throw new IllegalStateException("Must load document before you can load pages");
    }

    // add throws IllegalStateException once 128 indices are waiting; a repeated index is queued
    // and rendered again.
    pageQueue.add(pageIndex);

    // A request starts the thread when none is running (at first, and after cancelLoading).
    if (loaderThread == null) {
      loaderThread = new Thread(new PageProducer(this));
      loaderThread.start();
    }
  }

  @Override
  public final PageBitmap renderPage(int pageIndex) {
    if (document == null) {
      throw new IllegalStateException("Must load before you can load a page");
    }

    // Same lock as closeDocument, so the document cannot close mid-render, and the shared canvas
    // is used by one thread at a time.
    synchronized (document) {
      if (!document.IsOpened()) {
        return null;
      }

      // Example: a 300x400 page with target width 600 gives scale 2.0 and a 600x800 size. The
      // target width starts at 0, which gives a 0x0 size that Bitmap.createBitmap rejects when no
      // pool is set.
      final Point pageSize = getScaledPageSize(pageIndex);
      final float scale = getPageScale(pageIndex);
      final int viewHeight = (int) getPageSize(pageIndex).y;

      final PageBitmap pageBitmap;
      if (bitmapPool == null) {
        Bitmap bitmap = Bitmap.createBitmap(pageSize.x, pageSize.y, Bitmap.Config.ARGB_8888);
        pageBitmap = new PageBitmap();
        pageBitmap.setBitmap(bitmap);
      } else {
        // A pooled bitmap is used at whatever size it already has; pageSize applies only to new
        // ones.
        pageBitmap = bitmapPool.acquire();
      }

      // y is negated and shifted by the scaled height: with scale 2 and height 400, page y 0 lands
      // on row 800 and y 400 on row 0, since PDF y grows upward.
      final Matrix matrix = new Matrix(scale, -scale, viewHeight * scale);

      Page page = document.GetPage(pageIndex);
      if (pageBitmap == null
          || pageBitmap.getBitmap() == null
          || pageBitmap.getBitmap().isRecycled()) {
        return null;
      }

      canvas.setBitmap(pageBitmap.getBitmap());
      canvas.drawColor(BACKGROUND_COLOR);

      if (pageBitmap != null && pageBitmap.getBitmap() != null && page != null) {
        page.RenderToBmp(pageBitmap.getBitmap(), matrix);
      }

      page.Close();
      matrix.Destroy();
      return pageBitmap;
    }
  }

  @Override
  public final int getPageCount() {
    if (document == null) {
      throw new IllegalStateException("Must load document before you can load pages");
    }
    return pageCount;
  }

  @Override
  public final PointF getPageSize(int pageIndex) {
    if (document == null || pageSizes == null) {
      throw new IllegalStateException(
          "Must load document and set page sizes before you can load pages");
    }

    // Only the upper bound is checked; a negative index reaches List.get, which throws
    // IndexOutOfBoundsException.
    if (pageIndex >= pageSizes.size()) {
      throw new IllegalArgumentException("Page out of range");
    }
    return pageSizes.get(pageIndex);
  }

  @Override
  public final void setTargetWidth(int targetWidth) {
    width = targetWidth;
  }

  private int getTargetWidth() {
    return width;
  }

  @Override
  public final Point getScaledPageSize(int pageIndex) {
    // Page dimensions are truncated to whole units first (612.5 becomes 612), then both are scaled
    // so the width comes out at about the target width.
    final int viewHeight = (int) getPageSize(pageIndex).y;
    final int viewWidth = (int) getPageSize(pageIndex).x;
    final float scale = (float) getTargetWidth() / (float) viewWidth;
    return new Point((int) (viewWidth * scale), (int) (viewHeight * scale));
  }

  private float getPageScale(int pageIndex) {
    final int viewWidth = (int) getPageSize(pageIndex).x;
    return (float) getTargetWidth() / (float) viewWidth;
  }

  @Override
  public final void setFile(File file) {
    this.file = file;
  }

  @Override
  public final File getFile() {
    return this.file;
  }

  @Override
  public final void setPageLoadListener(PageLoadListener pageLoadListener) {
    this.pageLoadListener = pageLoadListener;
  }

  @Override
  public final void setBitmapPool(Pool<PageBitmap> bitmapPool) {
    this.bitmapPool = bitmapPool;
  }

  private PageLoadListener getPageLoadListener() {
    return pageLoadListener;
  }

  @Override
  public final void close() {
    closeDocument();
    // Clearing the listener makes notifyPageLoaded drop results that arrive after close.
    pageLoadListener = null;
  }

  private void closeDocument() {
    // Holds the same lock as renderPage, so a render in progress finishes first.
    synchronized (document) {
      document.Close();
    }
  }

  /**
   * Runs on the main thread via PageResultHandler; protected also gives that same-package class
   * access. bitmap may be null.
   */
  protected final void notifyPageLoaded(int pageIndex, PageBitmap bitmap) {
    if (getPageLoadListener() != null) getPageLoadListener().onPageLoaded(pageIndex, bitmap);
  }

  private void loadPageSizes() {
    // Stores width and height per page, in page order, as read from the document.
    for (int i = 0; i < getPageCount(); i++) {
      pageSizes.add(i, new PointF(document.GetPageWidth(i), document.GetPageHeight(i)));
    }
  }

  private PdfPermissionVerifier getPermissionVerifier() {
    if (permissionVerifier == null) {
      PdfPermissionVerifierFactory verifierFactory = new PdfPermissionVerifierFactory();
      permissionVerifier = verifierFactory.create();
    }
    return permissionVerifier;
  }

  protected final BlockingQueue<Integer> getPageQueue() {
    return pageQueue;
  }
}

/*
 * Contract for a paged PDF source: set a file and call open before querying pages, then either
 * request pages asynchronously, with results going to a PageLoadListener, or render one
 * synchronously. Sizes come in page units or scaled to a target width.
 */
package com.evernote.pdf;

import android.graphics.Point;
import android.graphics.PointF;

import com.pelvovan.Pool;
import com.evernote.pdf.cache.PageBitmap;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public interface PdfDocument extends Closeable {
  void setBitmapPool(Pool<PageBitmap> bitmapPool);

  void setPageLoadListener(PageLoadListener pageLoadListener);

  void open();

  void requestPage(int pageIndex);

  PageBitmap renderPage(int pageIndex);

  PointF getPageSize(int pageIndex);

  int getPageCount();

  File getFile();

  void setFile(File file);

  void setTargetWidth(int targetWidth);

  boolean isPermissionDenied() throws IOException;

  Point getScaledPageSize(int pageIndex);

  String getTitle();

  void cancelLoading();
}

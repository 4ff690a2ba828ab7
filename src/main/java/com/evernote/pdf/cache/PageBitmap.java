/*
 * Holder for a page Bitmap that a Pool can hand out and take back; the next link and the pooled
 * flag are kept here for the Poolable contract and are reached only through its accessors.
 */
package com.evernote.pdf.cache;

import android.graphics.Bitmap;

import com.pelvovan.Poolable;

public final class PageBitmap implements Poolable<PageBitmap> {
  private Bitmap bitmap;
  private PageBitmap nextInPool;
  private boolean pooled;

  public final Bitmap getBitmap() {
    return bitmap;
  }

  public final void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  @Override
  public final void setNext(PageBitmap next) {
    nextInPool = next;
  }

  @Override
  public final PageBitmap getNext() {
    return nextInPool;
  }

  @Override
  public final boolean isInPool() {
    return pooled;
  }

  @Override
  public final void setPooled(boolean pooled) {
    this.pooled = pooled;
  }
}

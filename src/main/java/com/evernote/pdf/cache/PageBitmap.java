package com.evernote.pdf.cache;

import android.graphics.Bitmap;

import com.pelvovan.c;

/**
 * Pool entry wrapping one bitmap; nextInPool links free entries and pooled marks whether it is
 * currently in the pool.
 */
public final class PageBitmap implements c {
  private Bitmap bitmap;
  private PageBitmap nextInPool;
  private boolean pooled;

  @Override
  public final void a(Object item) {
    this.setNext((PageBitmap) item);
  }

  @Override
  public final Object c() {
    return this.getNext();
  }

  public final Bitmap getBitmap() {
    return bitmap;
  }

  public final void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  private void setNext(PageBitmap next) {
    nextInPool = next;
  }

  private PageBitmap getNext() {
    return nextInPool;
  }

  @Override
  public final boolean b() {
    return pooled;
  }

  @Override
  public final void a(boolean pooled) {
    this.pooled = pooled;
  }
}

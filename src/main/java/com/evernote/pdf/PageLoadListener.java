/*
 * Callback that hands back a rendered page together with its index.
 */
package com.evernote.pdf;

import com.evernote.pdf.cache.PageBitmap;

public interface PageLoadListener {
  void onPageLoaded(int pageIndex, PageBitmap bitmap);
}

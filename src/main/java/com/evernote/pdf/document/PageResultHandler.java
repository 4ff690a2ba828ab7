/*
 * Main-thread end of PageProducer: it unwraps the Pair carried by each message and hands the page
 * index and bitmap to the document's notifyPageLoaded.
 */
package com.evernote.pdf.document;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.evernote.pdf.cache.PageBitmap;

final class PageResultHandler extends Handler {
  final PageProducer producer;

  PageResultHandler(PageProducer pageProducer, Looper looper) {
    super(looper);
    producer = pageProducer;
  }

  @Override
  public final void handleMessage(Message msg) {
    super.handleMessage(msg);
    // Only PageProducer sends to this handler, so obj is always its Pair.
    @SuppressWarnings("unchecked")
    Pair<Integer, PageBitmap> resultInfo = (Pair<Integer, PageBitmap>) msg.obj;

    producer.document.notifyPageLoaded(resultInfo.first, resultInfo.second);
  }
}

/*
 * Worker loop for a background thread: it blocks on the document's page queue, renders each index
 * it takes, and posts the index and bitmap as a Pair to a handler on the main looper. The loop
 * runs until the thread is interrupted, and several producers can drain the same queue.
 */
package com.evernote.pdf.document;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import com.evernote.pdf.cache.PageBitmap;

public final class PageProducer implements Runnable {
  final RadaeePdfDocument document;
  private Handler handler = new PageResultHandler(this, Looper.getMainLooper());

  public PageProducer(RadaeePdfDocument document) {
    this.document = document;
  }

  @Override
  public final void run() {
    try {
      while (true) {
        final Integer pageIndex = document.getPageQueue().take();
        // A page that throws is logged and skipped, so the listener gets no call for it and the
        // loop goes on.
        try {
          PageBitmap bitmap = document.renderPage(pageIndex);
          Pair<Integer, PageBitmap> resultInfo = new Pair<Integer, PageBitmap>(pageIndex, bitmap);
          Message message = new Message();
          message.obj = resultInfo;
          handler.sendMessage(message);
        } catch (Exception e) {
          Log.i("PDFViewerProducer - page could not be loaded", e.toString(), e);
        }
      }
    } catch (InterruptedException e2) {
      // Also reached when the interrupt came mid-render: the page still finishes and is posted,
      // and take throws on the next turn, which ends the thread.
      Log.i(
          "PDFViewerProducer - normal thread interruption of blocking queue processing",
          e2.toString(),
          e2);
    }
  }
}

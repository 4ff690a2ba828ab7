/*
 * Feeds WebView page-load progress into the fragment's progress bar, scaled so that it continues
 * from where the carousel request left off.
 */
package com.evernote.market.shopwindow;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressWebChromeClient extends WebChromeClient {

  ProgressWebChromeClient(ShopWindowFragment fragment) {
    super();
    this.fragment = fragment;
  }

  final ShopWindowFragment fragment;

  @Override
  public final void onProgressChanged(WebView view, int newProgress) {
    try {
      ShopWindowFragment.log.a((Object) ("onProgressChanged()" + newProgress));
      super.onProgressChanged(view, newProgress);
      int value = newProgress;
      // adapt progress bar to carousel request status
      if (this.fragment.carouselProgressValue > 0.0) {
        // With carouselProgressValue 0.4, carouselPct is 40, so page progress 50 maps to 40 +
        // 60*50/100 = 70, and page progress 100 reaches 100.
        int carouselPct = (int) (this.fragment.carouselProgressValue * 100.0F);
        value = (int) ((float) carouselPct + (100 - carouselPct) * newProgress / 100);
      }
      this.fragment.updateProgress(value);
    } catch (Exception ex) {
      ShopWindowFragment.log.b("onProgressChanged", ex);
    }
  }
}

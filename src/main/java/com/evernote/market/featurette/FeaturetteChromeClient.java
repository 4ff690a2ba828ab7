/*
 * WebChromeClient for the featurette web view. It feeds page-load progress into the fragment's
 * progress display and copies JavaScript console messages into the fragment's log.
 */
package com.evernote.market.featurette;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class FeaturetteChromeClient extends WebChromeClient {
    final FeaturetteFragment fragment;

    FeaturetteChromeClient(FeaturetteFragment fe) {
        this.fragment = fe;
    }

    @Override // android.webkit.WebChromeClient
    public final void onProgressChanged(WebView view, int newProgress) {
        try {
            super.onProgressChanged(view, newProgress);
            int myProgress = newProgress;
            // When the fragment already shows some progress as a fraction from 0 to 1, the page's
            // 0–100 progress fills only the share that remains. Example: progress 0.4 gives
            // currentProgress 40, and newProgress 50 gives 40 + 60*50/100 = 70.
            if (this.fragment.progress > 0.0d) {
                int currentProgress = (int) (100.0f * this.fragment.progress);
                myProgress = (int) ((float) currentProgress + (100 - currentProgress) * newProgress / 100);
            }
            this.fragment.setProgress(myProgress);
        } catch (Exception ex) {
            FeaturetteFragment.LOG.error("onProgressChanged", ex);
        }
    }

    @Override // android.webkit.WebChromeClient
    public final boolean onConsoleMessage(ConsoleMessage m) {
        try {
            FeaturetteFragment.LOG.info((Object) (m.messageLevel().name() + ": " + m.message()));
        } catch (Exception ex) {
            FeaturetteFragment.LOG.error("onConsoleMessage", ex);
        }
        return super.onConsoleMessage(m);
    }
}

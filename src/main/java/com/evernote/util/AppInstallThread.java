/*
 * Runs one app install request on a background thread. run() picks which MarketApp to open and
 * resolves its store URL through MarketUtils. The optional StringTransform may then rewrite that
 * URL, and the result either fires a VIEW intent or falls back to MarketUtils.downloadApp. Only a
 * request for EVERNOTE is redirected, based on which packages are installed and on
 * MarketUtils.isInChina.
 */
package com.evernote.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evernote.config.AppPropertyKey;
import com.evernote.config.BuildSection;

final class AppInstallThread extends Thread {

    final MarketApp app;

    final Context context;

    /**
     * Optional; when null, the looked-up URL is used unchanged.
     */
    final StringTransform callback;

    AppInstallThread(MarketApp app, Context context, StringTransform callback) {
        this.app = app;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Local copy, so the redirect below can change the target without touching the field.
        MarketApp app = this.app;
        Log.i("MarketUtils", "installApp app=" + app.toString());
        if (app == MarketApp.EVERNOTE) {
            // An installed EVERNOTE_WORLD sends the request to EVERNOTE_WORLD (else branch);
            // isAppInstalled(EVERNOTE) also counts the EVERNOTE_WORLD package, so the next check
            // is true only when the EVERNOTE package itself is present.
            if (!MarketUtils.isAppInstalled(context, MarketApp.EVERNOTE_WORLD)) {
                if (MarketUtils.isAppInstalled(context, MarketApp.EVERNOTE)) {
                    app = MarketApp.EVERNOTE;
                } else {
                    final boolean inChina = MarketUtils.isInChina(context);
                    Log.i("MarketUtils", "installApp app=" + app.toString() + " inChina=" + inChina);
                    if (inChina) {
                        // Only the RELEASE section is read here: if EVERNOTE has a product URI
                        // there, the EVERNOTE_WORLD URI is opened when it exists, else the
                        // EVERNOTE one, and the generic lookup and transform below are skipped
                        // entirely.
                        final String urlForEN = MarketUtils.lookupUrlForChannel(context, BuildSection.RELEASE, MarketApp.EVERNOTE,
                                AppPropertyKey.PRODUCT_URI);
                        if (!TextUtils.isEmpty(urlForEN)) {
                            final String worldURL = MarketUtils.lookupUrlForChannel(context, BuildSection.RELEASE, MarketApp.EVERNOTE_WORLD,
                                    AppPropertyKey.PRODUCT_URI);
                            if (!TextUtils.isEmpty(worldURL)) {
                                MarketUtils.sendViewIntent(context, worldURL);
                            } else {
                                MarketUtils.sendViewIntent(context, urlForEN);
                            }
                            return;
                        }
                        // With no RELEASE URI for EVERNOTE, the generic lookup targets
                        // EVERNOTE_WORLD; when isInChina is false, app stays EVERNOTE.
                        app = MarketApp.EVERNOTE_WORLD;
                    }
                }
            } else {
                app = MarketApp.EVERNOTE_WORLD;
            }
        }
        String url = MarketUtils.lookupAppUrl(context, app, AppPropertyKey.PRODUCT_URI);
        if (this.callback != null) {
            // The transform sees the URL even when it is null, and its result alone decides
            // between the intent and the download fallback.
            url = this.callback.transform(url);
        }
        if (!TextUtils.isEmpty(url)) {
            MarketUtils.sendViewIntent(context, url);
        } else {
            MarketUtils.downloadApp(context, app);
        }
    }

}

/*
 * Background thread that starts a direct download of the running app, resolved by
 * MarketUtils.getCurrentApp, through MarketUtils.downloadApp.
 */
package com.evernote.util;

import android.content.Context;

final class UpdateCurrentAppThread extends Thread {

    final Context context;

    UpdateCurrentAppThread(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        MarketUtils.downloadApp(this.context, MarketUtils.getCurrentApp(this.context));
    }
}

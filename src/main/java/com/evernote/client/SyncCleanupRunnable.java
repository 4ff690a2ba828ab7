/*
 * When run, makes a new PromoController check applicable promos against the sync service's
 * application context.
 */
package com.evernote.client;

import com.evernote.util.PromoController;

final class SyncCleanupRunnable implements Runnable {

    final SyncService service;

    SyncCleanupRunnable(SyncService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        new PromoController().checkApplicablePromos2(service.getApplicationContext());
    }
}

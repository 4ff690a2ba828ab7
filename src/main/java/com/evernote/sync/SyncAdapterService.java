/*
 * Creates one sync adapter for the whole process on first create and returns its binder to every
 * client that binds.
 */
package com.evernote.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Hosts the sync adapter that the system runs for "com.evernote" accounts. */
public class SyncAdapterService extends Service {

    /**
     * Static, so every instance of the service shares one adapter.
     */
    private static SyncAdapter syncAdapter;

    @Override
    public void onCreate() {
        // The class lock keeps two instances from each creating an adapter.
        synchronized (SyncAdapterService.class) {
            if (syncAdapter == null) {
                // Built on the application context rather than on this service.
                syncAdapter = new SyncAdapter(getApplicationContext());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // onCreate runs before onBind in a service's life, so the adapter is already set here.
        return syncAdapter.getSyncAdapterBinder();
    }
}

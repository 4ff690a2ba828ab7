/*
 * Picks where markup files are stored: external storage when the SD card checker reports it
 * usable, otherwise the app's internal files. The check runs again on every call.
 */
package com.evernote.markup.features;

import android.content.Context;

import com.evernote.markup.storage.ExternalStorageDirectory;
import com.evernote.markup.storage.InternalStorageDirectory;
import com.evernote.markup.storage.StorageDirectory;

public final class StorageDirectoryProvider {
    private final Context context;

    public StorageDirectoryProvider(Context context) {
        this.context = context;
    }

    public final StorageDirectory getStorageDirectory() {
        if (SdCardChecker.isSdCardAvailable()) {
            return new ExternalStorageDirectory();
        }
        return new InternalStorageDirectory(this.context);
    }
}

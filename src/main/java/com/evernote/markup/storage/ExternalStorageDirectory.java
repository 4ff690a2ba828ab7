/*
 * Puts storage under a fixed subdirectory of the external storage root and creates that
 * subdirectory when it is missing.
 */
package com.evernote.markup.storage;

import android.os.Environment;

import java.io.File;

public final class ExternalStorageDirectory extends StorageDirectory {
    @Override
    public final File getBaseDir() {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File file = new File(externalStorageDirectory, "Skitch");
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        return file;
    }
}

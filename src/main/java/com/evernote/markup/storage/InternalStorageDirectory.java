/*
 * Puts storage under a fixed subdirectory of the app's internal files directory and creates it
 * when it is missing.
 */
package com.evernote.markup.storage;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public final class InternalStorageDirectory extends StorageDirectory {
    private Context context;

    public InternalStorageDirectory(Context context) {
        this.context = context;
    }

    @Override
    public final File getBaseDir() {
        try {
            File filesDir = this.context.getFilesDir();
            if (filesDir != null) {
                File file = new File(filesDir, "Skitch");
                if (!file.isDirectory()) {
                    file.mkdirs();
                }
                return file;
            }
            // A null files directory becomes an IOException, which the catch rethrows unchanged
            // even though getBaseDir declares no checked exception.
            throw new IOException("Couldnt create file");
        } catch (Throwable e) {
            // sneakyThrow always throws, so this throw statement itself is never reached.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

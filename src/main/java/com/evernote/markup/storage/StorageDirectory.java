/*
 * Base for storage locations: subclasses supply the base directory, and the shared helpers create
 * a UUID-named subdirectory in it and an empty metadata.json inside a given directory.
 */
package com.evernote.markup.storage;

import java.io.File;
import java.util.UUID;

public abstract class StorageDirectory {
    public abstract File getBaseDir();

    public final File createUniqueDir() {
        File baseDir = getBaseDir();
        File file = new File(baseDir, UUID.randomUUID().toString());
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        return file;
    }

    public static File metadataFile(File file) {
        try {
            File file2 = new File(file, "metadata.json");
            // An existing metadata file is kept as it is; creation errors, IOException included,
            // propagate unchecked through sneakyThrow.
            if (!file2.exists()) {
                file2.createNewFile();
            }
            return file2;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

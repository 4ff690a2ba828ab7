package com.evernote.android.multishotcamera;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Directories always pass so the user can navigate through them. A null or empty extension list
 * accepts every file.
 */
class ExtensionFilenameFilter implements FilenameFilter {

    private String[] mExtensions;
    final FilePickerActivity activity;

    public ExtensionFilenameFilter(FilePickerActivity filePickerActivity, String[] extensions) {
        activity = filePickerActivity;
        mExtensions = extensions;
    }

    @Override
    public boolean accept(File dir, String name) {
        if (new File(dir, name).isDirectory()) {
            // Accept all directories
            return true;
        }
        if (mExtensions == null || mExtensions.length <= 0) {
            // The extensions weren't set, so accept the file
            return true;
        }

        for (int i = 0; i < mExtensions.length; i++) {
            // The match is a plain case-sensitive suffix test, so "jpg" also matches "ajpg".
            if (name.endsWith(mExtensions[i])) {
                // The filename ends with the extension
                return true;
            }
        }

        // The filename did not match any of the extensions
        return false;
    }
}

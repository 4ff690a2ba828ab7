/*
 * Orders entries for the picker: directories sort above files, and otherwise entries compare by
 * name, ignoring case.
 */
package com.evernote.android.multishotcamera;

import java.io.File;
import java.util.Comparator;

class FileComparator implements Comparator<File> {
    final FilePickerActivity activity;

    FileComparator(FilePickerActivity filePickerActivity) {
        activity = filePickerActivity;
    }

    @Override
    public int compare(File f1, File f2) {
        if (f1 == f2) {
            return 0;
        }
        // An entry that is neither a file nor a directory, such as one that no longer exists,
        // falls through to the name comparison.
        if (f1.isDirectory() && f2.isFile()) {
            // Show directories above files
            return -1;
        }
        if (f1.isFile() && f2.isDirectory()) {
            // Show files below directories
            return 1;
        }
        // Sort by name, ignoring case
        return f1.getName().compareToIgnoreCase(f2.getName());
    }
}

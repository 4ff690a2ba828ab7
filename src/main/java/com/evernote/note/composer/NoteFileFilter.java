/*
 * Accepts non-empty names that end in ".dat" (case-sensitive) or equal "content.enml" in any case,
 * so "x.DAT" is rejected.
 */
package com.evernote.note.composer;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

final class NoteFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String filename) {
        return (!TextUtils.isEmpty(filename) && (filename
                .endsWith(".dat") || filename
                .equalsIgnoreCase("content.enml")));
    }
}

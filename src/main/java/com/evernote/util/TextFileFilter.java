package com.evernote.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filename filter that only accepts names containing ".txt".
 */
final class TextFileFilter implements FilenameFilter {
    
    @Override
    public final boolean accept(final File dir, final String filename) {
        // Matches ".txt" anywhere in the name, so "a.txt.bak" is accepted too.
        return filename != null && filename.indexOf(".txt") != -1;
    }
    
}

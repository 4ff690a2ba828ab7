/*
 * Accepts a file name when the pattern occurs anywhere in it; the directory argument is ignored.
 */
package com.evernote.provider;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

final class PatternFilenameFilter implements FilenameFilter
{
    final EvernoteProvider provider;
    final Pattern pattern;
    PatternFilenameFilter(EvernoteProvider provider, Pattern pattern)
    {
        super();
        this.provider = provider;
        this.pattern = pattern;
    }

    public final boolean accept(File file, String fileName)
    {
        // find() looks for a substring match, so pattern "abc" accepts "xabcx"; a whole-name match
        // needs anchors in the pattern.
        return this.pattern.matcher(fileName).find();
    }
}

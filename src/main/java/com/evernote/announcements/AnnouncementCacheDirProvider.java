/*
 * Gives the announcements module its base directory, which is the app's log directory resolved
 * through the stored context.
 */
package com.evernote.announcements;

import android.content.Context;

import com.evernote.logging.LoggerFactory;

import java.io.File;

final class AnnouncementCacheDirProvider implements BaseDirectoryProvider {

    final Context context;

    AnnouncementCacheDirProvider(Context context) {
        this.context = context;
    }

    @Override
    public File getDirectory() throws java.io.FileNotFoundException {

        String logPath = LoggerFactory.getLogDirectory(context);

        // The path is wrapped as returned; the directory is neither created nor checked here.
        return new File(logPath);
    }

}

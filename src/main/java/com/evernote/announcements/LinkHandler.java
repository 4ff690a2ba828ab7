/*
 * Takes a Context and a url string for both a boolean check and an open action.
 */
package com.evernote.announcements;

import android.content.Context;

/** Tells whether a link can be opened on this device, and opens it. */
interface LinkHandler {
    boolean canOpenLink(Context context, String url);

    void openLink(Context context, String url);
}

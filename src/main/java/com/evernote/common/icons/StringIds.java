/*
 * Exposes the update prompt's string ids as static fields; they are not final, so they can be
 * reassigned.
 */
package com.evernote.common.icons;

import com.evernote.R;

/**
 * String resource ids the shared code shows.
 */
public final class StringIds {
    public static int updateAvailableTitle = R.string.cmn_new_update;
    public static int updateAvailableMessage = R.string.update_available_message;
}

/*
 * Builds the shortcut-related content URIs by appending fixed segments to
 * EvernoteContract.authorityUri.
 */
package com.evernote.publicinterface;

import android.net.Uri;

public final class ShortcutUris
  {
    public static final Uri cache;
    public static final Uri detailedShortcuts;
    public static final Uri shortcuts;
    public static final Uri shortcutsDecrement;
    public static final Uri shortcutsIncrement;
    public static final Uri unsyncedLinkedNotebooks;

    static
    {
      shortcuts = Uri.withAppendedPath(EvernoteContract.authorityUri, "shortcuts");
      cache = Uri.withAppendedPath(EvernoteContract.authorityUri, "cache");
      shortcutsIncrement = Uri.withAppendedPath(EvernoteContract.authorityUri, "shortcuts_increment");
      shortcutsDecrement = Uri.withAppendedPath(EvernoteContract.authorityUri, "shortcuts_decrement");
      detailedShortcuts = Uri.withAppendedPath(EvernoteContract.authorityUri, "detailed_shortcuts");
      unsyncedLinkedNotebooks = Uri.withAppendedPath(EvernoteContract.authorityUri, "unsynced_linked_nbs");
    }
    /**
     * CONTENT_URI, contentUri and uri alias shortcuts. Static initializers run in textual order,
     * so these must stay below the static block, or they would copy a null shortcuts.
     */
    public static final Uri CONTENT_URI = shortcuts;
    public static final Uri contentUri = shortcuts;
    public static final Uri uri = shortcuts;
}

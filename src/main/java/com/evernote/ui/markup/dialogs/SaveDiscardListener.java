/*
 * Callbacks for the three choices of the save-or-discard dialog, one per button.
 */
package com.evernote.ui.markup.dialogs;

public interface SaveDiscardListener {
    void save();

    void discard();

    void cancel();
}

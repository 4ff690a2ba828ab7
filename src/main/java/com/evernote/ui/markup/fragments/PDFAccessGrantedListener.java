/*
 * Single callback, fired when the dialog's OK button is clicked.
 */
package com.evernote.ui.markup.fragments;

public interface PDFAccessGrantedListener {
    void onOk();
}

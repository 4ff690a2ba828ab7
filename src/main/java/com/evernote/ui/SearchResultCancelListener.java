/*
 * When its dialog is cancelled, has the owning note list fragment remove dialog 844 through
 * removeDialogSafely.
 */
package com.evernote.ui;

import android.content.DialogInterface;

/**
 * Removes dialog 844 when it is cancelled.
 */
final class SearchResultCancelListener
implements DialogInterface.OnCancelListener {

  SearchResultCancelListener(final NoteListFragment f) {
    this.fragment = f;
  }

  final NoteListFragment fragment;

  @Override
  public final void onCancel(final DialogInterface dialog) {
    this.fragment.removeDialogSafely(844);
  }
}

/*
 * Save callback for a quick send: it always lets a save start and, on an error, shows a short
 * toast whose text depends on whether a note was being created or edited. Saved metadata is
 * ignored and the note flags are fixed at 2.
 */
package com.evernote.publicinterface;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.note.composer.NoteMetadata;

final class QuickSendCallback extends NoteDataAdapter {

  /**
   * Chooses between the create and the edit error message.
   */
  private boolean create;

  public QuickSendCallback(NoteParams meta, boolean create) {
    super(meta);
    this.create = create;
  }

  @Override
  public final boolean onSaveStart() {
    return true;
  }

  @Override
  public final void onSaveFinish(String error, String notebookName, boolean wasProcessed) {
    ENOperationService.LOG.a("Quick_send::onSaveFinish()::" + error);
    if(!TextUtils.isEmpty(error)) {
      // the save runs on a worker thread; the toast needs the main one
      final int message = create ? R.string.create_error : R.string.edit_error;
      new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }
  }

  @Override
  public final void onMetadataSaved(NoteMetadata noteMetadata) {}

  @Override
  public final int getNoteFlags() {
    return 2;
  }    
}

/*
 * Builds the picker's result Intent for one list position, holding the linked notebook GUID, the
 * note GUID and, when the note has image URIs, image data. It then posts PickerFinishRunnable to
 * the picker's handler, which sets the result and finishes the activity.
 */
package com.evernote.ui;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

final class PickerResultRunnable
implements Runnable {

  PickerResultRunnable(final NoteListPickerFragment f, final int pos) {
    this.picker = f;
    this.position = pos;
  }

  final NoteListPickerFragment picker;

  final int position;

  @Override
  public final void run() {
    final Intent result = new Intent();
    // All lookups use the same position, so it must still refer to the chosen row when this runs.
    result.putExtra("LINKED_NOTEBOOK_GUID", this.picker.entityHelper.getLinkedNotebookGuid(this.position));
    final String guid = this.picker.entityHelper.getGuid(this.position);
    result.putExtra("note_guid", guid);
    Uri resourceUri = null;

    // Return the data Uri of the first resource, if any, as an image.
    final ArrayList<Uri> imageUris = this.picker.entityHelper.getImageHashUris(this.position);
    // A null or empty list leaves the Intent without data or type, and resourceUri stays null in
    // the log.
    if (imageUris != null && imageUris.size() > 0) {
      resourceUri = Uri.withAppendedPath(imageUris.get(0), "data");
      result.setDataAndType(resourceUri, "image/*");
      // The read grant lets the receiving app open the content URI without holding a permission of
      // its own.
      result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
    NoteListPickerFragment.log.a("picker giving guid: " + guid + ", resource uri: " + resourceUri);
    this.picker.handler.post(new PickerFinishRunnable(this, result));
  }

}

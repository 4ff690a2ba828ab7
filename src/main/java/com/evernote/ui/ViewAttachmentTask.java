/*
 * Opens an attachment from a note. The background step opens and closes a read descriptor on the
 * uri to check it, and the main-thread step picks how to show it. A null result stores a load
 * error message and shows dialog 7. An inline request with an attachment goes to the fragment's
 * inline display. Otherwise a pdf mime type goes to the fragment's pdf path, and anything else is
 * sent out in a view intent.
 */
package com.evernote.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.skitchkit.util.SdkVersionChecker;
import com.evernote.ui.helper.EvernoteAsyncTask;
import com.evernote.ui.helper.UiHelper;
import com.evernote.util.MimeTypes;

import java.io.IOException;

/**
 * Checks on a background thread that the attachment URI can be opened, then shows it inline, in
 * the PDF path or through an external viewer.
 */
class ViewAttachmentTask extends EvernoteAsyncTask<Uri, Void, Uri> {
  final NewNoteFragment fragment;
  /**
   * Set by the caller; inline display happens only when resource is also non-null.
   */
  final boolean openInline;
  final com.evernote.ui.helper.Attachment resource;

  ViewAttachmentTask(NewNoteFragment paramNewNoteFragment, Activity paramActivity, boolean openInline, com.evernote.ui.helper.Attachment paramAttachment)
  {
    super(paramActivity);
    this.fragment = paramNewNoteFragment;
    this.openInline = openInline;
    this.resource = paramAttachment;
  }

  protected void onPreExecute()
  {
    super.onPreExecute();
  }

  protected Uri doInBackground(Uri[] uris)
  {
    ParcelFileDescriptor p = null;
    try {
      // Opening a descriptor only confirms the content is readable; it is closed at once and the
      // URI itself is returned.
      p = this.fragment.activity.getContentResolver().openFileDescriptor(uris[0], "r");
      if (p != null)
      {
        // A null descriptor or any exception ends in null, which onPostExecute treats as a load
        // error.
        return uris[0];
      }
    } catch (Exception localException) {
      NewNoteFragment.log.b("Error downloading::" + uris[0] + localException.toString(), localException);
    } finally {
      // The descriptor is closed on every path, including the success return; a failed close is
      // only printed.
      if (p != null)
        try {
          p.close();
        } catch (IOException localIOException2) {
          localIOException2.printStackTrace();
        }
    }
    return null;
  }

  protected void onPostExecute(Uri paramUri)
  {
    NewNoteFragment.log.a((Object) "onPostExecute()::downloadRes");

    super.onPostExecute(paramUri);

    // The readiness check runs under dialogLock so it is consistent with dialog handling done
    // under the same lock.
    synchronized (this.fragment.dialogLock) {
      if (!this.fragment.isFragmentReady()) {
        return;
      }
    }

    if (paramUri == null) {
      // An unreachable network picks the network text; anything else picks the general load error
      // text.
      this.fragment.loadErrorMessage = this.fragment.getString(UiHelper.isNetworkUnreachable((Context) this.fragment.activity)
          ? R.string.network_is_unreachable : R.string.note_load_error_msg);
      this.fragment.showDialogSafely(7);
    }
    else if ((this.openInline) && (this.resource != null)) {
      // The inline path gets the attachment object, not the checked uri.
      NewNoteFragment.access$12400(this.fragment, this.resource);
    }
    else {
      try {
        String uriString = paramUri.toString();
        // Stays empty for a non-content uri, so such a file is never taken as a pdf and the intent
        // carries an empty type; the null check below covers a null normalized type.
        String mimeType = "";
        if (com.evernote.ui.helper.UiHelper.isContentUri(paramUri)) {
          mimeType = MimeTypes.normalizeMimeType(this.fragment.activity.getContentResolver().getType(paramUri));
        }

        // PDFs go to the separate path only when SDK level 11 is supported; otherwise they are
        // opened like any other file.
        if ((mimeType != null) && (mimeType.contains("pdf")) && (SdkVersionChecker.isSdkSupported(11))) {
          NewNoteFragment.access$16800(this.fragment, this.resource);
        }
        else
        {
          NewNoteFragment.log.d("opening uri: " + paramUri + " with mime:" + mimeType);
          Intent localIntent = new Intent();
          // This lets the receiving app read the content URI.
          localIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          localIntent.setAction("android.intent.action.VIEW");
          localIntent.putExtra("is_evernote_premium", AccountManager2.getInstance().getActiveAccount().isAboveNormalPrivilege());
          localIntent.setDataAndType(Uri.parse(uriString), mimeType);
          this.fragment.startActivitySafely(localIntent);
        }
      } catch (Exception localException) {
        // Any exception while building or starting the intent shows the no-activity toast and is
        // logged.
        Toast.makeText(this.fragment.activity, R.string.no_activity_found, Toast.LENGTH_LONG).show();
        NewNoteFragment.log.d("Failed to open note resource", localException);
      }
    }
  }
}

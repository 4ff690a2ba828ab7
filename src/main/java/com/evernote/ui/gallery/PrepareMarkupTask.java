/*
 * Sets sourceUri on the given GalleryImage in the background while the fragment's progressDialog
 * is shown, then passes that same object to one of two fragment methods chosen by SDK level. Only
 * the first image of the argument list is used; with none, the result is null and nothing is
 * opened.
 */
package com.evernote.ui.gallery;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.Notes;
import com.evernote.skitchkit.util.SdkVersionChecker;
import com.evernote.ui.helper.UriQueries;

/**
 * Computes the image's note-relative resource URI before markup: the note URI, then /resources/,
 * then the hash. The result then goes to the canvas on API 11 and up, or to Skitch below that.
 */
class PrepareMarkupTask extends AsyncTask<GalleryImage, Void, GalleryImage>
{
  final GalleryFragment fragment;

  PrepareMarkupTask(GalleryFragment paramGalleryFragment)
  {
    this.fragment = paramGalleryFragment;
  }

  @Override
  protected void onPreExecute()
  {
    this.fragment.progressDialog.show();
  }

  @Override
  protected GalleryImage doInBackground(GalleryImage... images)
  {
    GalleryImage localGalleryImage;
    if ((images != null) && (images.length != 0))
    {
      // The image is changed in place and returned, so the caller's object gains the sourceUri as
      // well.
      localGalleryImage = images[0];
      // Removes "/data" from the URI before the hash lookup; this is only used when the image has
      // no hash of its own.
      Uri localUri = Uri.parse(localGalleryImage.uri.toString().replace("/data", ""));
      // For example, an unlinked image with hash abc in note N gets notesUri/N/resources/abc, and
      // a linked one gets the same path under linkedNotesUri; an empty hash, not only a null one,
      // starts the lookup.
      localGalleryImage.sourceUri = Uri.withAppendedPath(localGalleryImage.isLinked ? LinkedNotes.linkedNotesUri : Notes.notesUri,
          new StringBuilder().append(this.fragment.noteGuid).append("/resources/")
          .append(TextUtils.isEmpty(localGalleryImage.hash) ? UriQueries.getHash(this.fragment.activity, localUri) : localGalleryImage.hash).toString());
    }
    else
    {
      localGalleryImage = null;
    }
    return localGalleryImage;
  }

  @Override
  protected void onPostExecute(GalleryImage paramGalleryImage)
  {
    super.onPostExecute(paramGalleryImage);
    // hide() keeps the dialog for reuse; it is dismissed in onDestroy().
    this.fragment.progressDialog.hide();
    if (paramGalleryImage != null)
    {
      if (SdkVersionChecker.isSdkSupported(11))
        GalleryFragment.access$2100(this.fragment, paramGalleryImage);
      else
        GalleryFragment.access$8700(this.fragment, paramGalleryImage);
    }
  }
}

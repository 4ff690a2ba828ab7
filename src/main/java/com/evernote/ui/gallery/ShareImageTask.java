/*
 * The background step exports the image through FileUtils.resolveAttachmentPath into the account's
 * shared path and returns a file URI, or null on failure; the UI step then builds an ACTION_SEND
 * intent for the share chooser or reports failure. The uris passed to execute are ignored, and the
 * image given at construction supplies everything.
 */
package com.evernote.ui.gallery;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.evernote.provider.EvernoteProvider;
import com.evernote.ui.EvernoteFragmentActivity;
import com.evernote.util.FileUtils;

/**
 * Exports the resource to a shared path in the background and opens a share chooser with a file
 * URI.
 */
class ShareImageTask extends AsyncTask<Uri, Void, Uri>
{
  final GalleryFragment fragment;
  final GalleryImage image;

  ShareImageTask(GalleryFragment paramGalleryFragment, GalleryImage paramGalleryImage)
  {
    this.fragment = paramGalleryFragment;
    this.image = paramGalleryImage;
  }

  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
    this.fragment.showProgress();
  }

  @Override
  protected Uri doInBackground(Uri... uris)
  {
    Uri localUri = null;
    // Both a uri and a filePath are needed; getImage leaves filePath null when the note guid, the
    // hash or the account is missing, so such images end in the share-failure message.
    if ((this.image.uri != null) && (this.image.filePath != null))
    {
      String str;
      try
      {
        EvernoteFragmentActivity localEvernoteFragmentActivity = this.fragment.activity;
        String str2 = this.fragment.noteGuid;
        // activeAccount is read directly; a null account throws here, and the catch turns that
        // into a null path.
        str = FileUtils.resolveAttachmentPath(localEvernoteFragmentActivity, this.image.uri.toString(), this.image.isLinked, EvernoteProvider.getSharedPath(this.fragment.activity.activeAccount.userId, true));
      }
      catch (Exception localException)
      {
        GalleryFragment.LOGGER.b("exception during exporting resource,", localException);
        str = null;
      }
      // A null or empty path from the export results in a null URI, which leads to the
      // share-failure message.
      if (!TextUtils.isEmpty(str))
        localUri = Uri.parse("file://" + str);
    }
    return localUri;
  }

  @Override
  protected void onPostExecute(Uri paramUri)
  {
    // Skips all UI work if the fragment was destroyed or detached while the export ran.
    if ((!this.fragment.destroyed) && (this.fragment.isAdded()))
    {
      this.fragment.hideProgress();
      if (paramUri != null)
      {
        String str = this.image.mimeType;
        Intent localIntent = new Intent();
        // If no MIME type is known, it is treated as JPEG. Text types are shared as the URI
        // string, everything else as a stream.
        if (str == null)
          str = "image/jpeg";
        // contains matches anywhere in the type, so text/plain and text/html both take the text
        // branch.
        if (str.contains("text"))
        {
          localIntent.setAction("android.intent.action.SEND");
          localIntent.setType(str);
          localIntent.putExtra("android.intent.extra.TEXT", paramUri.toString());
        }
        else
        {
          localIntent.setAction("android.intent.action.SEND");
          localIntent.putExtra("android.intent.extra.STREAM", paramUri);
          localIntent.setType(str);
        }
        // No chooser title or extra arguments are passed.
        this.fragment.shareUtils.showShareChooser(localIntent, null, null);
      }
      else
      {
        this.fragment.hideProgress();
        this.fragment.shareUtils.showShareFailure();
      }
    }
  }

  @Override
  protected void onCancelled()
  {
    // After a cancel onPostExecute doesn't run, so the progress is hidden here instead.
    this.fragment.hideProgress();
  }
}

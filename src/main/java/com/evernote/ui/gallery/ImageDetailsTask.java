/*
 * Runs in AsyncTask order: onPreExecute shows the fragment's progress, doInBackground fills a
 * fixed array of label and value lines from the GalleryImage fields, and onPostExecute hides the
 * progress and lists the lines in a dialog. The date and location fields are read as they are, so
 * they must already be filled in by decoding to show real values.
 */
package com.evernote.ui.gallery;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evernote.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * Builds the four lines of the details dialog (title, type, date taken, location) off the UI
 * thread, because resolving the address may block.
 */
class ImageDetailsTask extends AsyncTask<Void, Void, CharSequence[]>
{
  final GalleryFragment fragment;
  final GalleryImage image;

  ImageDetailsTask(GalleryFragment paramGalleryFragment, GalleryImage paramGalleryImage)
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
  protected CharSequence[] doInBackground(Void... params)
  {
    GalleryImage localGalleryImage = this.image;
    Resources localResources = this.fragment.activity.getResources();
    CharSequence[] arrayOfCharSequence = new CharSequence[4];
    // Fall back to the resource hash when no file name is known
    arrayOfCharSequence[0] = new StringBuilder().append(localResources.getString(R.string.title)).append(": ")
        .append(localGalleryImage.fileName == null ? localGalleryImage.hash : localGalleryImage.fileName).toString();
    // getSubtypeUpperCase receives the raw mime type, which may be null when the resource row has
    // none.
    arrayOfCharSequence[1] = (localResources.getString(R.string.type) + ": " + GalleryFragment.getSubtypeUpperCase(localGalleryImage.mimeType));
    // A dateTaken of 0 is shown as unknown rather than 1970.
    DateFormat localDateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
    if (localGalleryImage.dateTaken != 0L)
      arrayOfCharSequence[2] = (localResources.getString(R.string.taken_on) + ": " + localDateFormat.format(new Date(localGalleryImage.dateTaken)));
    else
      arrayOfCharSequence[2] = (localResources.getString(R.string.taken_on) + ": " + localResources.getString(R.string.date_unknown));
    // The lookup gets the application context rather than the activity.
    String address = LocationAddressResolver.resolveAddress(localGalleryImage.latitude, localGalleryImage.longitude, this.fragment.activity.getApplicationContext());
    // A null or empty address is shown as "location unknown".
    String locationText = (address == null) || (address.length() == 0) ? localResources.getString(R.string.location_unknown) : address;
    arrayOfCharSequence[3] = (localResources.getString(R.string.location) + ": " + locationText);
    return arrayOfCharSequence;
  }

  @Override
  protected void onPostExecute(CharSequence[] details)
  {
    // Skips the dialog if the fragment went away while the task ran.
    if ((!this.fragment.destroyed) && (this.fragment.isAdded()))
    {
      this.fragment.hideProgress();
      if (details != null)
      {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.fragment.activity);
        localBuilder.setTitle(this.fragment.activity.getResources().getString(R.string.details));
        // The lines are shown as a plain list with no click handler; the neutral button only
        // closes the dialog.
        localBuilder.setItems(details, null);
        localBuilder.setNeutralButton(R.string.details_ok, null);
        localBuilder.show();
      }
      else
      {
        Toast.makeText(this.fragment.activity.getApplicationContext(), R.string.details_failure, Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  protected void onCancelled()
  {
    // After a cancel onPostExecute doesn't run, so without this the progress indicator would stay
    // up.
    this.fragment.hideProgress();
  }
}

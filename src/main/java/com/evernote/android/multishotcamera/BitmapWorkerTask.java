package com.evernote.android.multishotcamera;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import com.evernote.DocumentMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves one JPEG the camera took as a photo file, off the UI thread, and hands the saved image set
 * to the dock entry with the thumbnail id; the activity counts it as pending until it is done.
 */
class BitmapWorkerTask extends AsyncTask<Void, Void, ImageUtil.ImageSet> {
  private static final String TAG = "BitmapWorkerTask";

  private final MultiShotCameraActivity mActivity;
  private byte[] mData;
  private final MultiShotCameraActivity.ImageAdapter mAdapter;
  private final long mId;
  private final boolean mRotate;
  private final int mRotationFix;
  private final int mRotateDegrees;
  private final DocumentMode mMode;

  BitmapWorkerTask(MultiShotCameraActivity activity, byte[] data, MultiShotCameraActivity.ImageAdapter adapter,
      long id, boolean rotate, int photoOrientation, int rotationFix, int rotateDegrees, DocumentMode mode) {
    mActivity = activity;
    mData = data;
    mAdapter = adapter;
    mId = id;
    mRotate = rotate;
    mRotationFix = rotationFix;
    mRotateDegrees = rotateDegrees;
    mMode = mode;
    activity.mNumOfBuffers++;
  }

  @Override
  protected ImageUtil.ImageSet doInBackground(Void... params) {
    synchronized (mActivity.mPendingJobs) {
      mActivity.mCurrentJobs.add(mId);
    }
    try {
      if (isCancelled()) {
        return null;
      }
      if (mActivity.mKeepRawImage) {
        write(MultiShotCameraActivity.createRawPhotoFile(), mData, null);
      }
      File file = MultiShotCameraActivity.createProcessedPhotoFile();
      int orientation = mActivity.mBackCamera ? (Exif.getOrientation(mData) - mRotationFix + 360) % 360
          : (Exif.getOrientation(mData) + mRotationFix) % 360;
      Bitmap turned = null;
      if (mRotate && (orientation + mRotateDegrees) % 360 != 0) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(mData, 0, mData.length);
        turned = ImageUtil.rotatePhoto(bitmap, orientation + mRotateDegrees, false);
      }
      write(file, mData, turned);
      mData = null;
      ImageUtil.ImageSet set = new ImageUtil.ImageSet(file.getAbsolutePath());
      if (mMode == DocumentMode.EM_WHITEDOC) {
        set.smartTagBitMask = 0;
      }
      if (mActivity.mAddToGallery) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, set.fullSizeImagePath);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
          Uri uri = mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
          if (uri != null) {
            Util.broadcastNewPicture(mActivity, uri);
          }
        } catch (Exception e) {
          // a media store that takes no file paths (Android 10 on) leaves the picture out of the gallery, not lost
          Log.w(TAG, "not added to the gallery: " + set.fullSizeImagePath, e);
        }
      }
      return set;
    } catch (Exception e) {
      Log.e(TAG, "could not save picture " + mId, e);
      return null;
    } finally {
      mActivity.mNumOfBuffers--;
    }
  }

  private static void write(File file, byte[] data, Bitmap bitmap) throws IOException {
    OutputStream out = new FileOutputStream(file);
    try {
      if (bitmap != null) {
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
      } else {
        out.write(data);
      }
    } finally {
      out.close();
    }
  }

  @Override
  protected void onPostExecute(ImageUtil.ImageSet set) {
    done();
    if (set != null) {
      mAdapter.setImage(set, mId);
      mAdapter.notifyDataSetChanged();
    } else {
      mActivity.showErrorMessage(R.string.amsc_error_image_failed);
    }
    mActivity.updateJobCount();
    mActivity.performExitTasksIfNeeded();
  }

  @Override
  protected void onCancelled() {
    done();
    mActivity.performExitTasksIfNeeded();
  }

  private void done() {
    synchronized (mActivity.mPendingJobs) {
      mActivity.mPendingJobs.remove(mId);
      mActivity.mCurrentJobs.remove(Long.valueOf(mId));
    }
  }
}

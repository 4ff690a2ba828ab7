package com.evernote.android.multishotcamera;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

/** Image sizes, saved image sets and the bitmap work of the camera. */
public class ImageUtil {
  private static final String TAG = "ImageUtil";
  /** Longest side of a dock thumbnail in pixels. */
  static final int THUMBNAIL_SIZE = 256;

  /** A width and height, handed to the camera in its intent extras. */
  public static class ImageSize implements Parcelable {
    public final int width;
    public final int height;

    public ImageSize(int width, int height) {
      this.width = width;
      this.height = height;
    }

    @Override
    public String toString() { return width + "x" + height; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(width);
      dest.writeInt(height);
    }

    public static final Parcelable.Creator<ImageSize> CREATOR = new Parcelable.Creator<ImageSize>() {
      public ImageSize createFromParcel(Parcel in) { return new ImageSize(in.readInt(), in.readInt()); }
      public ImageSize[] newArray(int size) { return new ImageSize[size]; }
    };
  }

  /** A picture the camera saved: its file, size, page-camera tags (-1: none) and delete mark. */
  public static class ImageSet implements Parcelable {
    public String fullSizeImagePath;
    public long fullSizeImageFileSize;
    public int smartTagBitMask = -1;
    public int deletedSmartTagBitMask;
    public int shouldDelete;

    public ImageSet(String fullSizeImagePath) {
      this.fullSizeImagePath = fullSizeImagePath;
      fullSizeImageFileSize = new File(fullSizeImagePath).length();
    }

    public String getImagePath() { return fullSizeImagePath; }

    /** Deletes the file and its media store row. */
    public void clear(ContentResolver resolver) {
      try {
        resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?",
            new String[] {fullSizeImagePath});
      } catch (Exception e) {
        Log.e(TAG, "could not delete media row of " + fullSizeImagePath, e);
      }
      deleteImageSet(this);
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof ImageSet && String.valueOf(fullSizeImagePath).equals(((ImageSet) o).fullSizeImagePath);
    }

    @Override
    public int hashCode() { return String.valueOf(fullSizeImagePath).hashCode(); }

    @Override
    public String toString() { return fullSizeImagePath; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(fullSizeImagePath);
      dest.writeLong(fullSizeImageFileSize);
      dest.writeInt(smartTagBitMask);
      dest.writeInt(deletedSmartTagBitMask);
      dest.writeInt(shouldDelete);
    }

    public static final Parcelable.Creator<ImageSet> CREATOR = new Parcelable.Creator<ImageSet>() {
      public ImageSet createFromParcel(Parcel in) {
        ImageSet set = new ImageSet(in.readString());
        set.fullSizeImageFileSize = in.readLong();
        set.smartTagBitMask = in.readInt();
        set.deletedSmartTagBitMask = in.readInt();
        set.shouldDelete = in.readInt();
        return set;
      }
      public ImageSet[] newArray(int size) { return new ImageSet[size]; }
    };
  }

  public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
    return ViewImagesActivity.calculateInSampleSize(options, reqWidth, reqHeight);
  }

  /**
   * Decodes a small bitmap of the JPEG, turned upright by orientation and mirrored for the front
   * camera; square crops it to its centre. uiOrientation is the screen turn the shot was taken at,
   * which the dock undoes when it draws. Returns null when the data can't be decoded.
   */
  public static Bitmap generateThumbnail(byte[] data, boolean square, int orientation, int uiOrientation,
      boolean mirror) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeByteArray(data, 0, data.length, options);
    options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMBNAIL_SIZE);
    options.inJustDecodeBounds = false;
    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
    if (bitmap == null) {
      return null;
    }
    bitmap = rotatePhoto(bitmap, orientation, mirror);
    return square ? generateSquareThumbnail(bitmap) : bitmap;
  }

  /** The largest centred square of the bitmap. */
  public static Bitmap generateSquareThumbnail(Bitmap bitmap) {
    int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
    return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
  }

  /** Turns the bitmap by degrees (clockwise) and mirrors it left to right when mirror is set. */
  public static Bitmap rotatePhoto(Bitmap bitmap, int degrees, boolean mirror) {
    if (bitmap == null || (degrees % 360 == 0 && !mirror)) {
      return bitmap;
    }
    Matrix matrix = new Matrix();
    matrix.postRotate(degrees);
    if (mirror) {
      matrix.postScale(-1, 1);
    }
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
  }

  public static boolean deleteImageSet(ImageSet imageSet) {
    return imageSet != null && imageSet.fullSizeImagePath != null && new File(imageSet.fullSizeImagePath).delete();
  }
}

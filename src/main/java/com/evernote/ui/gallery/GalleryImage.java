/*
 * Mutable record filled in steps: the loader sets uri and isLinked at construction, then the mime
 * type, hash, file name and path from the resource row, and dateTaken and location only when the
 * image is decoded.
 */
package com.evernote.ui.gallery;

import android.net.Uri;

/**
 * One attachment of the gallery: its data uri and what the resource row tells about it. Written
 * by the loader thread; loadFailed is read under the object's lock.
 */
public class GalleryImage {
  /** The resource's data uri, ".../resources/GUID/data". */
  public Uri uri;
  /** The note the markup result goes back to, once known. */
  public Uri sourceUri;
  public boolean isLinked;
  public boolean loadFailed;
  public boolean isImage;
  public String hash;
  public String mimeType;
  public String fileName;
  public String filePath;
  public long dateTaken;
  public double latitude;
  public double longitude;

  GalleryImage(Uri uri, boolean isLinked) {
    this.uri = uri;
    this.isLinked = isLinked;
  }
}

/*
 * Column names for single-image cursors: width, height, then pixel bytes.
 */
package com.evernote.publicinterface;

public final class ImageColumns
  {
    public static final String[] columns = { "width", "height", "pixel_bytes" };
  }

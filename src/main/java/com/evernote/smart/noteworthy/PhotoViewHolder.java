/*
 * Cached views of one photo cell plus the position it was last bound to, which PhotoClickListener
 * uses to find the photo item.
 */
package com.evernote.smart.noteworthy;

import android.widget.ImageView;
import android.widget.TextView;

final class PhotoViewHolder {

  final SmartGroupPhotoAdapter adapter;

  ImageView                    image;
  ImageView                    crossImage;
  TextView                     removeText;
  TextView                     moveText;
  int                          position;

  PhotoViewHolder(SmartGroupPhotoAdapter adapter) {
    this.adapter = adapter;
  }

}

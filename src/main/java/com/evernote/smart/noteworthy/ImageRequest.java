/*
 * Message payload for loading one photo: the path to load and the ImageView waiting for it.
 */
package com.evernote.smart.noteworthy;

import android.widget.ImageView;

final class ImageRequest {

  final PhotoViewAdapter adapter;
  ImageView              imageView;
  String                 path;

  ImageRequest(PhotoViewAdapter adapter) {
    this.adapter = adapter;
  }

}

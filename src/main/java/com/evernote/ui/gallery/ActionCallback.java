/*
 * Callback with one action method, run on taps and clicks in the gallery.
 */
package com.evernote.ui.gallery;

public interface ActionCallback {
  void onAction();
}

/*
 * Copies each edit of a title field into group.title, trimmed of leading and trailing whitespace,
 * so the group holds the field's latest text.
 */
package com.evernote.smart.noteworthy;

import android.text.Editable;
import android.text.TextWatcher;

final class TitleWatcher implements TextWatcher {

  final PhotoViewAdapter adapter;
  final SmartGroup       group;

  TitleWatcher(PhotoViewAdapter adapter, SmartGroup group) {
    this.adapter = adapter;
    this.group = group;
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {}

  @Override
  public final void afterTextChanged(Editable s) {
    group.title = s.toString().trim();
  }

}

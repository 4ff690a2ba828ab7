/*
 * Keeps a group's content in step with an edit field. After each edit, the whole field text,
 * trimmed of leading and trailing whitespace, replaces group.content.
 */
package com.evernote.smart.noteworthy;

import android.text.Editable;
import android.text.TextWatcher;

final class DescriptionWatcher implements TextWatcher {

  final PhotoViewAdapter adapter;
  final SmartGroup       group;

  DescriptionWatcher(PhotoViewAdapter adapter, SmartGroup group) {
    this.adapter = adapter;
    this.group = group;
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {}

  @Override
  public final void afterTextChanged(Editable s) {
    group.content = s.toString().trim();
  }

}

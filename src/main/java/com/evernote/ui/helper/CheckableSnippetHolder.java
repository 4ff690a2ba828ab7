/*
 * View holder that extends SnippetHolder with a checkbox, a check-mark image and a done overlay
 * view.
 */
package com.evernote.ui.helper;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

/**
 * The byte constructor ignores its argument and delegates to the no-arg one.
 */
class CheckableSnippetHolder
  extends SnippetHolder
{
  CheckBox checkBox;
  ImageView checkMark;
  View doneOverlay;

  CheckableSnippetHolder()
  {
    super((byte)0);
  }

  CheckableSnippetHolder(byte ignored)
  {
    this();
  }
}

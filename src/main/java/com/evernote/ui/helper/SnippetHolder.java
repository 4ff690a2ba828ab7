/*
 * Plain field holder for the views and text of one snippet cell, with no behaviour of its own. The
 * byte constructor ignores its argument and delegates to the no-arg one, which
 * CheckableSnippetHolder reaches through super((byte)0).
 */
package com.evernote.ui.helper;

import android.text.Spannable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class SnippetHolder
{
  ImageView badge;
  ImageView avatar;
  RelativeLayout overlayLayout;
  ImageView picture;
  ViewGroup pictureFull;
  TextView title;
  TextView videoOverlay;
  ImageView icon;
  TextView countView;
  String text;
  String noteGuid;
  String content;
  int position;
  LinearLayout reminderSection;
  TextView reminderDate;
  Spannable contentSpannable;

  SnippetHolder()
  {
  }

  SnippetHolder(byte ignored)
  {
    this();
  }
}

/*
 * A LinearLayout that fills itself from the note_editor_layout resource. Both constructors, for
 * use from code or from XML attributes, inflate that layout right after the superclass
 * constructor.
 */
package com.evernote.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;

public class NoteEditorToolbar extends LinearLayout {
  private static final org.a.a.m logger = LoggerFactory.getLogger(NoteEditorToolbar.class.getSimpleName());

  public NoteEditorToolbar(Context context, AttributeSet attributes) {
    super(context, attributes);
    inflateLayout(context);
  }

  public NoteEditorToolbar(Context context) {
    super(context);
    inflateLayout(context);
  }

  private void inflateLayout(Context context) {
    LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Passing true attaches the inflated views as children of this layout.
    li.inflate(R.layout.note_editor_layout, this, true);
  }

}

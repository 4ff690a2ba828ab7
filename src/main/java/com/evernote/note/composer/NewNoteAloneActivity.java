/*
 * New-note screen for the widget: it sets isFirstResume when constructed, reports its name as
 * AlnNewNote, and applies the no-title theme before creation whenever the QUICK_SEND extra is
 * absent or false.
 */
package com.evernote.note.composer;

import android.os.Bundle;

import com.evernote.R;
import com.evernote.ui.WidgetNewNoteActivity;

public class NewNoteAloneActivity extends WidgetNewNoteActivity {


  public NewNoteAloneActivity() {
    super();
    isFirstResume = true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    boolean quickMode = !getIntent().getBooleanExtra("QUICK_SEND",
            false);
    if (quickMode) {
      setTheme(R.style.Theme_NoTitle);
    }
    super.onCreate(savedInstanceState);
  }

  @Override
  public final String getActivityName() {
    return "AlnNewNote";
  }
}

package com.evernote.ui;

import com.evernote.ui.helper.AbstractHelper;

class NewNoteFragment$JSEditBlock extends AbstractHelper {
  final NewNoteFragment fragment;

  NewNoteFragment$JSEditBlock(NewNoteFragment paramNewNoteFragment){
    this.fragment = paramNewNoteFragment;
  }

  public void edit(String hash, String strike, String underline, String highlight, String iNote, String indexedText)
  {
    // The strike, underline and highlight values are handed over in the order strike, highlight,
    // underline, and the last two as indexed text then iNote.
    this.fragment.uiHandler.post(new HtmlEditRunnable(this, hash, strike, highlight, underline, indexedText, iNote));
  }
}

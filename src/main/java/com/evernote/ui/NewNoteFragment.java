package com.evernote.ui;

public class NewNoteFragment extends EvernoteFragment {
    public String getName() { return "NewNoteFragment"; }
    public int getLayoutId() { return 0; }
}

package com.evernote.note.composer.richtext;

import android.text.Editable;

import org.xml.sax.Attributes;

/**
 * Interface clients need to implement if they want to provide their own handling behavior for the HTML tags in a note.
 */
public interface TagHandler {

    public void handleTag(boolean opening, String tag, Attributes attributes, Editable output);

}

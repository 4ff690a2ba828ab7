package com.evernote.note.composer.richtext;

/**
 * Marker interface.
 */
public abstract interface RichTextMarker {

}

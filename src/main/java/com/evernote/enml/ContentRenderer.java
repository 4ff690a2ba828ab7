package com.evernote.enml;

/** A renderer that turns a note's markup into HTML for display. */
public interface ContentRenderer extends EnmlRenderer {
}

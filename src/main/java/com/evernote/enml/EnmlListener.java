/*
 * Callbacks that let a caller write output when a note opens and closes, and take over text
 * output.
 */
package com.evernote.enml;

import java.io.IOException;

public interface EnmlListener {
	public void onNoteStart(TagWriter out, String padding) throws IOException;
	public void onNoteEnd(TagWriter out, String padding) throws IOException;
	public void onText(String text, TagWriter out) throws IOException;
}

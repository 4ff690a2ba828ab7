/*
 * Answers the parse events with TagWriter calls. Note start and note end each write a div with
 * class en-padding around the padding text, and text goes through addEmptyAttribute.
 */
package com.evernote.enml;

import java.io.IOException;

/**
 * Writes the note's text escaped, with a padding line before and after the note body so the
 * editor has room to insert text there.
 */
public class EnmlParseListener implements EnmlListener {

	@Override
	public void onNoteStart(TagWriter out, String padding) throws IOException {
		writePadding(out, padding);
	}

	@Override
	public void onNoteEnd(TagWriter out, String padding) throws IOException {
		writePadding(out, padding);
	}

	@Override
	public void onText(String text, TagWriter out) throws IOException {
		out.addEmptyAttribute(text);
	}

	private static void writePadding(TagWriter out, String padding) throws IOException {
		// The same markup is written at both ends of the note.
		out.openTag("div").addClass("en-padding").endOpenTag();
		out.addEmptyAttribute(padding);
		out.closeTag("div");
	}
}

/*
 * Pairs a region with its text, and toString yields just the text.
 */
package com.evernote.client.search;

import com.evernote.recognition.Highlight;

public final class TextRegion {
	final Highlight region;
	final String text;
	
	public TextRegion(final Highlight region, final String text) {
		this.region = region;
		this.text = text;
	}
	
	@Override public final String toString() {
		return this.text;
	}
}

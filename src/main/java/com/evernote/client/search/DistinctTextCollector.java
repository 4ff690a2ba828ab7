/*
 * Builds one text string from reco XML fragments in the caller's builder, and caller-owned sets
 * track texts already appended and repeats seen inside one region.
 */
package com.evernote.client.search;

import java.util.HashSet;

import com.evernote.recognition.Highlight;

final class DistinctTextCollector extends RecoXmlHandler {
	final StringBuilder textBuilder;
	final HashSet emittedTexts;
	final HashSet duplicateTexts;
	
	Highlight lastRegion = null;
	
	DistinctTextCollector(final StringBuilder textBuilder, final HashSet emittedTexts, final HashSet duplicateTexts) {
		super();
		this.textBuilder = textBuilder;
		this.emittedTexts = emittedTexts;
		this.duplicateTexts = duplicateTexts;
	}
	
	@Override public final void emitText(final CharSequence text, final Highlight loc, final int width) {
		final String stringText = text.toString();
		
		// A null region or a region change appends the fragment with a trailing space. Fragments
		// "a" then "b" in region R append "a" only.
		if (loc == null || !loc.equals(this.lastRegion)) {
            this.lastRegion = loc;
            
            this.textBuilder.append(stringText).append(' ');
            this.emittedTexts.add(stringText);
		} else if (!this.emittedTexts.contains(stringText)) {
			this.duplicateTexts.add(stringText);
		}
	}
}

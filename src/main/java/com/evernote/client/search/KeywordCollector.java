/*
 * Adds the region of every text fragment that contains any keyword to the caller's set.
 */
package com.evernote.client.search;

import java.util.Set;

import com.evernote.recognition.Highlight;

final class KeywordCollector extends RecoXmlHandler {
	final String[] keywords;
	final Set matchedRegions;
	
	KeywordCollector(final String[] keywords, final Set matchedRegions) {
		super();
		this.keywords = keywords;
		this.matchedRegions = matchedRegions;
	}
	
	@Override public final void emitText(final CharSequence text, final Highlight loc, final int width) {		
		for (final String keyword : keywords) {
    		// Both sides are lowercased, so matching ignores case. An empty keyword matches every
    		// fragment, and repeated hits on one region collapse in the Set.
    		if (text.toString().toLowerCase().contains(keyword.toLowerCase())) {
    			this.matchedRegions.add(loc);
    		}
    	}
	}
}

/*
 * Lists regions in document order, each paired with the text of its first fragment.
 */
package com.evernote.client.search;

import java.util.List;
import java.util.Set;

import com.evernote.recognition.Highlight;

final class RegionCollector extends RecoXmlHandler {
	final Set seenRegions;
	final List regionList;
	
	RegionCollector(final Set seen, final List regionList) {
		super();
		this.seenRegions = seen;
		this.regionList = regionList;
	}
	
	@Override public final void emitText(final CharSequence text, final Highlight loc, final int width) {
		final String stringText = text.toString();
		
		// Later fragments of a region already seen are dropped, and a null region is kept once
		// like any other.
		if (!this.seenRegions.contains(loc)) {
            this.seenRegions.add(loc);
		 	this.regionList.add(new TextRegion(loc, stringText));
		}
	}
}

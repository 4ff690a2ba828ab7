/*
 * Pairs a size in bytes with the multipage markup document read alongside it; both are set once.
 */
package com.evernote.skitchkit.views.fonts;

import com.evernote.skitchkit.models.SkitchMultipageDomDocument;

/**
 * A marked-up PDF as loaded back: the byte size of the original PDF inside it and the markup.
 */
public final class SkitchPdfDocument {

	/**
	 * Set only in the constructor, though the document it refers to can still change.
	 */
	private final int originalSize;
	private final SkitchMultipageDomDocument document;

	public SkitchPdfDocument(int originalSize, SkitchMultipageDomDocument document) {
		this.originalSize = originalSize;
		this.document = document;
	}

	public int getOriginalSize() {
		return originalSize;
	}

	public SkitchMultipageDomDocument getDocument() {
		return document;
	}
}

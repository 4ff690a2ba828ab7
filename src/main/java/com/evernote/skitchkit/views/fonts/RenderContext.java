package com.evernote.skitchkit.views.fonts;

import android.content.res.Resources;

import com.c.c.f.em;
import com.c.c.f.ew;
import com.lowagie.text.Document;

/**
 * Data required for rendering a PDF document.
 */
public final class RenderContext {
	/**
	 * This holds references to the values it is given and does not check them for null.
	 */
	private ew writer;
	private em document;
	private Document pdfDocument;
	private Resources resources;

	/**
	 * Constructor.
	 * @param writer The document writer.
	 * @param document The document reader.
	 * @param pdfDocument The PDF document.
	 * @param resources The application resources.
	 */
	public RenderContext(
			final ew writer,
			final em document,
			final Document pdfDocument,
			final Resources resources) {
		this.writer = writer;
		this.document = document;
		this.pdfDocument = pdfDocument;
		this.resources = resources;
	}

	/** @return The document writer. */
	public final ew getWriter() {
		return writer;
	}

	/** @return The document reader. */
	public final em getDocument() {
		return document;
	}

	/** @return The PDF document. */
	public final Document getPdfDocument() {
		return pdfDocument;
	}

	/** @return The applications Resources object. */
	public final Resources getResources() {
		return resources;
	}
}

/*
 * Marker type: a PDF page view that adds no members of its own.
 */
package com.evernote.skitchkit.views;

import com.evernote.pdf.views.PdfPageView;

public interface SkitchOverlay extends PdfPageView {
}

package com.evernote.pdf.views;

/**
 * Marker interface without members.
 */
public interface PdfViewMarker {

}

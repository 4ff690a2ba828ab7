/*
 * Contract for a page view that holds one page bitmap and exposes its Android View.
 */
package com.evernote.pdf.views;

import android.view.View;

import com.evernote.pdf.cache.PageBitmap;

public interface PdfPageView {

	PageBitmap getPdfBitmap();

	View getView();

	void setPDFBitmap(PageBitmap bitmapPosition);

}

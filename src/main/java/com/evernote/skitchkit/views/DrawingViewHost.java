/*
 * Declares what a drawing view needs from its host: per-page forward and inverse transforms, page
 * count, element and document lookup, bounds, origin and scrolling.
 */
package com.evernote.skitchkit.views;

import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.models.SkitchDomDocument;

public interface DrawingViewHost {
	FitMatrix getInverseTransform(int pageNum);
	void updateBounds(float left, float top, float right, float bottom);
	int getPageCount();
	int findElementAt(float x, float y);
	void setOrigin(float left, float top);
	FitMatrix getTransform(int pageNum);
	SkitchDomDocument getDocumentAt(int nodeIndex);
	void scrollBy(int x, int y);
}

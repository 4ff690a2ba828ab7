/*
 * Builds the editable wrapper for a document node under a given fit matrix.
 */
package com.evernote.skitchkit.views.active;

import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.models.SkitchDomNode;

public interface ActiveNodeFactory {
    ActiveNode create(SkitchDomNode node, FitMatrix matrix);
}

/*
 * Declares one callback per text-bearing element type. TextBoundsVisitor.measure passes itself to
 * an element's acceptTextVisitor and reads the bounds that the chosen callback stores.
 */
package com.evernote.skitchkit.views.measure;

import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.models.SkitchDomText;
import com.evernote.skitchkit.views.active.ActiveText;
import com.evernote.skitchkit.views.active.TextActiveTool;

/**
 * A visitor over the elements that contain text.
 */
public interface TextElementVisitor {
    void visitStamp(SkitchDomStamp element);

    void visitText(SkitchDomText element);

    void visitActiveTextNode(ActiveText element);

    void visitActiveText(TextActiveTool element);
}

/*
 * Renderer contract that adds an outline colour and width to canvas targets and current-drawing
 * visitors.
 */
package com.evernote.skitchkit.views.render;

import com.evernote.skitchkit.models.traversal.SkitchCurrentDrawingVisitor;
import com.evernote.skitchkit.models.traversal.SkitchDomVisitor;

public interface StyledRenderVisitor 
extends SkitchCurrentDrawingVisitor, SkitchDomVisitor, CanvasTarget {

    void setColor(int strokeColor);

    void setStrokeWidth(float strokeWidth);

}

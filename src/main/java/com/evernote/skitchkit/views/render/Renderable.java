/*
 * The drawing entry point for active-layer elements: render passes the renderer to
 * acceptDrawingVisitor, which each element implements.
 */
package com.evernote.skitchkit.views.render;

import com.evernote.skitchkit.models.traversal.SkitchCurrentDrawingVisitor;
import com.evernote.skitchkit.models.traversal.Traversable;

/**
 * An element on the active drawing layer: drawn through the in-progress drawing visitor.
 */
public interface Renderable extends Traversable {

    void acceptDrawingVisitor(SkitchCurrentDrawingVisitor visitor);

    /** Draws this element with the given renderer. */
    default void render(StyledRenderVisitor renderer) {
        // Compiles only because StyledRenderVisitor is a SkitchCurrentDrawingVisitor; an
        // implementation only has to supply acceptDrawingVisitor.
        acceptDrawingVisitor(renderer);
    }
}

/*
 * Picks the active wrapper for a DOM node by testing the node's type in a fixed order and passing
 * the node and matrix to that wrapper's constructor. A null node, or a type that matches none of
 * the tests, gives null.
 */
package com.evernote.skitchkit.views.active;

import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.models.SkitchDomArrow;
import com.evernote.skitchkit.models.SkitchDomEllipse;
import com.evernote.skitchkit.models.SkitchDomLine;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomPolygon;
import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.models.SkitchDomText;
import com.evernote.skitchkit.models.SkitchDomVector;

/**
 * A factory that produces the active node wrapping a given DOM node.
 * 
 */
public final class DefaultShapeHandlerFactory implements ActiveNodeFactory {
    public final ActiveNode create(SkitchDomNode nde, FitMatrix m) {
        ActiveNode handler = null;
        
        if (nde != null) {
            // The first matching test wins. A node that is both an arrow and a vector gets
            // TransformableArrow, and one that is both a polygon and an ellipse gets
            // ActivePolygon.
            if (nde instanceof SkitchDomArrow) {
                // Arrows get TransformableArrow rather than ActiveArrow, so they are moved through
                // a matrix instead of by resetting their end points from touches.
                handler = new TransformableArrow((SkitchDomArrow)nde, m);
            } else if (nde instanceof SkitchDomPolygon) {
                handler = new ActivePolygon((SkitchDomPolygon)nde, m);
            } else if (nde instanceof SkitchDomEllipse) {
                handler = new ActiveEllipse((SkitchDomEllipse)nde, m);
            } else if (nde instanceof SkitchDomLine) {
                handler = new ActiveLine((SkitchDomLine)nde, m);
            } else if (nde instanceof SkitchDomVector) {
                handler = new ActiveVector((SkitchDomVector)nde, m);
            } else if (nde instanceof SkitchDomText) {
                handler = new TransformedText((SkitchDomText)nde, m);
            } else if (nde instanceof SkitchDomStamp) {
                handler = new TransformedStamp((SkitchDomStamp)nde, m);
            }
        }

        return handler;
    }
}

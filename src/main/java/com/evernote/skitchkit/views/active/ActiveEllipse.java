/*
 * Wraps an ellipse DOM node so it can be moved and scaled through ActiveVector's path handling.
 * Each read measures the radii from the bounds of the transformed path. The setters are no-ops,
 * and getTheta returns null.
 */
package com.evernote.skitchkit.views.active;

import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.models.SkitchDomEllipse;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomPoint;
import com.evernote.skitchkit.undo.ToolVisitor;

/**
 * An active ellipse whose radii are taken from the bounds of its transformed
 * path.
 */
public final class ActiveEllipse extends ActiveVector implements SkitchDomEllipse {
    private SkitchDomEllipse ellipse;

    public SkitchDomNode getNode() {
        return getEllipse();
    }

    public ActiveEllipse(SkitchDomEllipse e, FitMatrix inverse) {
        super(e, inverse);

        ellipse = e;
    }

    // The setters are ignored.
    public void setCenter(SkitchDomPoint p) {
    }

    /**
     * Half the width of the transformed path's bounding box; a 40 by 30 box gives an x radius of
     * 20 and a y radius of 15.
     */
    public Float getXRadius() {
        return getPathBuilder().getBounds().width() / 2;
    }

    public void setXRadius(float x) {
    }

    public Float getYRadius() {
        return getPathBuilder().getBounds().height() / 2;
    }

    public void setYRadius(float y) {
    }

    public Float getTheta() {
        return null;
    }

    public void setTheta(float t) {
    }

    public SkitchDomEllipse getEllipse() {
        return ellipse;
    }

    public void accept(ToolVisitor visitor) {
        visitor.visitEllipse(this);
    }
}

/*
 * Draws a rounded rectangle over the shape's bounds, stroked in the view colour with the small
 * stroke. The requested corner radius is the huge stroke width, clamped to the rectangle's size.
 */
package com.evernote.skitchkit.views.active;

import com.evernote.skitchkit.models.SkitchDomColor;
import com.evernote.skitchkit.undo.ToolVisitor;
import com.evernote.skitchkit.views.PathBuilder;
import com.evernote.skitchkit.views.state.ViewState;

/**
 * An active rectangle with rounded corners.
 * 
 */
public final class ActiveRoundRect extends AnchoredRectShape {
    private float cornerRadius;

    public ActiveRoundRect(ViewState viewState) {
        this(viewState.getHugeStroke());
        setStrokeColor(new SkitchDomColor(viewState.getColor()));
        setLineWidth(viewState.getScaledSmallStroke());
    }

    /**
     * Stores the radius unclamped; getCornerRadius clamps it on each read, so the clamp follows
     * the bounds as they change.
     */
    private ActiveRoundRect(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public final PathBuilder getPathBuilder() {
        PathBuilder path = new PathBuilder();
        path.addRoundRect(bounds, getCornerRadius());
        return path;
    }

    /**
     * The corner radius, limited to half of the shorter side.
     */
    public final float getCornerRadius() {
        // A radius of 40 on a 60 by 200 rectangle gives min(40, 60 / 2) = 30, so the short sides
        // become half circles.
        float limit = Math.min(getBounds().height(), getBounds().width());

        return Math.min(cornerRadius, limit / 2);
    }

    public final void accept(ToolVisitor visitor) {
        visitor.visitRoundRect(this);
    }
}

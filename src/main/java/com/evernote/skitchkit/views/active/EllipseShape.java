/*
 * An active ellipse defined only by the anchored bounds inherited from AnchoredRectShape. The
 * outline is rebuilt from those bounds on each request. Center and radii are read back from the
 * built path's bounds, so the setters for center, radii and angle do nothing. Drawing uses
 * getAndroidPath with the builder this shape keeps, while getPathBuilder hands out a new one.
 */
package com.evernote.skitchkit.views.active;

import android.graphics.Path;
import android.graphics.RectF;

import com.evernote.skitchkit.models.SkitchDomColor;
import com.evernote.skitchkit.models.SkitchDomEllipse;
import com.evernote.skitchkit.models.SkitchDomPoint;
import com.evernote.skitchkit.undo.ToolVisitor;
import com.evernote.skitchkit.views.PathBuilder;
import com.evernote.skitchkit.views.state.ViewState;

/**
 * Ellipse shape whose outline is taken from the anchored bounds.
 */
public final class EllipseShape extends AnchoredRectShape implements SkitchDomEllipse {

    /**
     * Reset and refilled on every getAndroidPath call.
     */
    private PathBuilder pathBuilder;

    /**
     * Takes the color and the scaled small stroke from the view state; the fill color is not set
     * here.
     */
    public EllipseShape(final ViewState viewState) {
        // Runs the no-argument constructor first, so the builder exists before the setters run.
        this();

        setStrokeColor(new SkitchDomColor(viewState.getColor()));
        setLineWidth(viewState.getScaledSmallStroke());
    }

    /**
     * Used alone, this leaves stroke color and line width at the inherited defaults.
     */
    public EllipseShape() {
        pathBuilder = new PathBuilder();
    }

    @Override
    public final Path getAndroidPath() {
        // Cleared first, so the builder holds only the ellipse of the current bounds.
        pathBuilder.reset();
        // Passes bottom as the origin and top minus bottom as the height, so the height is
        // negative when top is above bottom in screen coordinates.
        pathBuilder.addEllipse(bounds.left, bounds.bottom, bounds.right - bounds.left, bounds.top - bounds.bottom);
        return pathBuilder.getPath();
    }

    @Override
    public final PathBuilder getPathBuilder() {
        // Returns a new builder on each call so callers never share the cached path.
        PathBuilder toReturn = new PathBuilder();
        // Same arguments as getAndroidPath, so both paths describe the same ellipse.
        toReturn.addEllipse(bounds.left, bounds.bottom, bounds.right - bounds.left,
                bounds.top - bounds.bottom);
        return toReturn;
    }

    /**
     * Does nothing; the center always follows the bounds.
     */
    @Override
    public final void setCenter(SkitchDomPoint point) {
        
    }

    @Override
    public final SkitchDomPoint getCenter() {
        // Center and radii come from the built path's bounds; the setters ignore input because the
        // bounds define the shape.
        RectF bounds = getPathBuilder().getBounds();
        // The local bounds above shadows the inherited field and holds the built path's bounds.
        // For example, path bounds left 10, top 20, right 50, bottom 80 give center (30, 50), x
        // radius 20 and y radius 30.
        SkitchDomPoint p = new SkitchDomPoint();
        p.setX(bounds.left + (bounds.right - bounds.left) / 2);
        p.setY(bounds.top + (bounds.bottom - bounds.top) / 2);

        return p;
    }


    @Override
    public final Float getXRadius() {
        RectF bounds = getPathBuilder().getBounds();
        // Each call builds a new path to measure it, so the radius follows the current bounds.
        return (bounds.right - bounds.left) / 2;
    }

    @Override
    public final void setXRadius(float xRadius) {

    }

    @Override
    public final Float getYRadius() {
        RectF bounds = getPathBuilder().getBounds();
        return (bounds.bottom - bounds.top) / 2;   
    }

    @Override
    public final void setYRadius(float yRadius) {

    }

    @Override
    public final Float getTheta() {
        // Always 0; no rotation is stored.
        return 0f;
    }

    @Override
    public final void setTheta(float theta) {

    }

    @Override
    public final void accept(ToolVisitor visitor) {
        // Passes this object typed as EllipseShape, so the visitor's ellipse method runs.
        visitor.visitEllipseShape(this);
    }

}

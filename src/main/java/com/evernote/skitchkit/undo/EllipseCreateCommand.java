/*
 * Builds a document ellipse from an ellipse tool and adds or removes it on redo and undo. The
 * constructor copies the tool path and maps it and the center through the transform. It also
 * scales both radii and the line width, then records the path bounds. The ellipse is not added
 * until redo runs.
 */
package com.evernote.skitchkit.undo;

import android.graphics.RectF;

import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomEllipse;
import com.evernote.skitchkit.models.SkitchDomEllipseImpl;
import com.evernote.skitchkit.models.SkitchDomPoint;
import com.evernote.skitchkit.views.PathBuilder;
import com.evernote.skitchkit.views.active.EllipseShape;

public final class EllipseCreateCommand implements BoundedCommand {

    private SkitchDomEllipse ellipse;
    private SkitchDomDocument document;

    private transient RectF bounds;

    public EllipseCreateCommand(EllipseShape target, FitMatrix transform, SkitchDomDocument dom) {

        // A null transform or document throws at once, before any geometry is read.
        if (transform == null || dom == null) {
            throw new NullPointerException("docuemnt or transform can not be null");
        }

        PathBuilder domPath = target.getPathBuilder();

        PathBuilder path = new PathBuilder();
        // The copy is made from the SVG text, so the transform below applies to this new builder.
        path.parseSvgPath(domPath.toString());

        path.transform(transform);

        String data = path.toString();

        float xRadius = target.getXRadius();
        // The mapped radius is assigned back, so the stored radii match the transformed
        // path.
        xRadius = transform.mapRadius(xRadius);

        float yRadius = target.getYRadius();
        yRadius = transform.mapRadius(yRadius);

        // Theta is copied unchanged; the transform is not applied to it.
        float theta = target.getTheta();

        SkitchDomPoint center = target.getCenter();
        // The point passed to mapPoint is not reassigned, so the same point object is what
        // setCenter stores below.
        transform.mapPoint(center);

        ellipse = new SkitchDomEllipseImpl();
        ellipse.setPath(data);
        // Line width 4 at scale 0.5 is stored as 2.
        ellipse.setLineWidth(target.getLineWidth() * transform.getScale());
        ellipse.setStrokeColor(target.getStrokeColor());
        ellipse.setXRadius(xRadius);
        ellipse.setYRadius(yRadius);
        ellipse.setTheta(theta);
        ellipse.setCenter(center);
        document = dom;
        bounds = path.getBounds();
    }

    @Override
    public final void undo() {
        if (document != null && ellipse != null) {
            document.remove(ellipse);
        }
    }

    @Override
    public final void redo() {
        if (document != null && ellipse != null) {
            document.add(ellipse);
        }
    }

    @Override
    public final boolean isPersistent() {
        return true;
    }

    @Override
    public final boolean isReplacing() {
        return true;
    }

    @Override
    public final boolean isVisible() {
        return true;
    }

    @Override
    public final boolean isRotating() {
        return false;
    }

    @Override
    public final RectF getBounds() {
        return bounds;
    }

    @Override
    public final String getLabel() {
        return "ellipse";
    }

}

/*
 * Turns a drawn rectangle into a rectangle node, which redo adds to the document and undo removes.
 * The constructor maps the shape's path into document coordinates and scales its line width. It
 * also stores the four corners of the shape's bounds, mapped the same way, as vertices.
 */
package com.evernote.skitchkit.undo;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomPoint;
import com.evernote.skitchkit.models.SkitchDomRectangle;
import com.evernote.skitchkit.models.SkitchDomRectangleImpl;
import com.evernote.skitchkit.views.PathBuilder;
import com.evernote.skitchkit.views.active.AnchoredRectShape;

/**
 * Undo action for rectangle creation tool.
 */
public class RectangleAction implements BoundedCommand {

    /**
     * Protected so a subclass can finish the node after this constructor builds it; the
     * round-rectangle action sets its corner radius on it.
     */
    protected SkitchDomRectangle rectangle;

    private transient RectF bounds;

    private SkitchDomDocument document;

    public RectangleAction(final AnchoredRectShape shape, final FitMatrix canvasToImage, final SkitchDomDocument document) {
        // save state for undo history
        if (canvasToImage == null || document == null) {
            throw new NullPointerException("document or transform can not be null");
        }

        // copy the shape's path and map it into document coordinates
        final PathBuilder renderPath = shape.getPathBuilder();
        final PathBuilder dataPath = new PathBuilder();
        dataPath.parseSvgPath(renderPath.toString());
        // Transforming a parsed copy keeps the shape's own builder in canvas coordinates.
        dataPath.transform(canvasToImage);
        String svgPath = dataPath.toString();

        // create the rectangle node
        this.rectangle = new SkitchDomRectangleImpl();
        this.rectangle.setPath(svgPath);
        this.rectangle.setLineWidth(shape.getLineWidth() * canvasToImage.getScale());
        this.rectangle.setStrokeColor(shape.getStrokeColor());

        // getBounds is an integer Rect on the canvas, mapped corner by corner with canvasToImage
        // used as a Matrix.
        SkitchDomPoint[] vertices = toPoints(shape.getBounds(), canvasToImage);
        rectangle.setVertices(vertices);

        // The bounds come from the mapped path rather than the vertices, so they cover every point
        // of the path.
        bounds = dataPath.getBounds();
        this.document = document;

    }

    @Override
    public final void redo() {
        if (document != null && rectangle != null) {
            document.add(rectangle);
        }
    }

    @Override
    public final void undo() {
        if (document != null && rectangle != null) {
            document.remove(rectangle);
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
    public String getLabel() {
        return "rect";
    }

    /**
     * Maps each corner on its own and stores them clockwise from top-left: top-left, top-right,
     * bottom-right, bottom-left. Mapping corners keeps any rotation or skew in the matrix, which
     * mapRect would flatten to an axis-aligned box.
     */
    private static SkitchDomPoint[] toPoints(Rect rect, Matrix matrix) {
        SkitchDomPoint[] points = new SkitchDomPoint[4];
        float[] pt = new float[]{rect.left, rect.top};
        matrix.mapPoints(pt);
        points[0] = new SkitchDomPoint(pt[0], pt[1]);
        pt = new float[]{rect.right, rect.top};
        matrix.mapPoints(pt);
        points[1] = new SkitchDomPoint(pt[0], pt[1]);
        pt = new float[]{rect.right, rect.bottom};
        matrix.mapPoints(pt);
        points[2] = new SkitchDomPoint(pt[0], pt[1]);
        pt = new float[]{rect.left, rect.bottom};
        matrix.mapPoints(pt);
        points[3] = new SkitchDomPoint(pt[0], pt[1]);
        return points;
    }

}

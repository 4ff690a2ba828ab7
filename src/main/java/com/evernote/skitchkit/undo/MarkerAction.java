/*
 * Turns a freehand stroke into a vector node, which redo adds to the document and undo removes.
 * The constructor smooths each sub-path of the drawn points with Bezier fitting. It then maps the
 * result from canvas to document coordinates, scales the line width to match and records the
 * mapped bounds.
 */
package com.evernote.skitchkit.undo;

import android.graphics.RectF;

import com.evernote.skitchkit.BezierPathFitter;
import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomVector;
import com.evernote.skitchkit.models.SkitchDomVectorImpl;
import com.evernote.skitchkit.views.PathBuilder;
import com.evernote.skitchkit.views.active.VectorShape;

/**
 * Undo action for free hand / marker tool.
 */
public final class MarkerAction implements BoundedCommand {

    private SkitchDomVector path;

    /**
     * Bounds of the mapped path in document coordinates, as returned by getBounds; marked
     * transient, so Java serialization does not write it.
     */
    private transient RectF bounds;

    private SkitchDomDocument document;

    public MarkerAction(final VectorShape activePath, final FitMatrix canvasToImage, final SkitchDomDocument document) {
        // save state for undo history
        if (canvasToImage == null || document == null) {
            throw new NullPointerException("document or transform  can not be null");
        }

        // refit the drawn path and map it into document coordinates
        final PathBuilder renderPath = rebuildPath(activePath.getPathBuilder());
        final PathBuilder dataPath = new PathBuilder();
        // Reparsing the fitted path's SVG text gives a separate builder, so the transform below
        // leaves renderPath in canvas coordinates.
        dataPath.parseSvgPath(renderPath.toString());
        dataPath.transform(canvasToImage);

        String svgPath = dataPath.toString();

        // create the vector node
        path = new SkitchDomVectorImpl();
        path.setPath(svgPath);
        // The line width is scaled by the same transform as the points, so a width of 6 drawn at
        // scale 0.5 becomes 3 in the document.
        path.setLineWidth(activePath.getLineWidth() * canvasToImage.getScale());
        path.setStrokeColor(activePath.getStrokeColor());
        bounds = dataPath.getBounds();
        this.document = document;
    }

    /**
     * Commands are indexed per point, and points holds x,y pairs, hence the halved count and the
     * doubled offsets. Each 'M' after the first point closes the sub-path before it. With five
     * points and an 'M' at index 3, points 0 to 2 and 3 to 4 are fitted separately and their SVG
     * strings are joined by a space, so no curve is fitted across a move.
     */
    private static PathBuilder rebuildPath(final PathBuilder pathBuilder) {
        float[] points = pathBuilder.getPoints();
        char[] commands = pathBuilder.getCommands();

        StringBuilder pathData = new StringBuilder();
        float[] subPathPoints;
        int start = 0;
        int mPos;
        int pointCount = pathBuilder.getPointCount() / 2;

        // start after first point. then look for M commands and rebuild individual sub-paths.
        for (mPos = 1; mPos < pointCount; mPos++) {
            if (commands[mPos] == 'M') {
                subPathPoints = new float[(mPos - start) * 2];
                System.arraycopy(points, start * 2, subPathPoints, 0, subPathPoints.length);
                BezierPathFitter fitter = new BezierPathFitter(subPathPoints, subPathPoints.length / 2);
                pathData.append(fitter.buildPath().toString()).append(" ");
                start = mPos;
            }
        }
        // The last sub-path runs from the final 'M', or from point 0 when there was none, to the
        // end of the points.
        subPathPoints = new float[(pointCount - start) * 2];
        System.arraycopy(points, start * 2, subPathPoints, 0, subPathPoints.length);
        BezierPathFitter fitter = new BezierPathFitter(subPathPoints, subPathPoints.length / 2);
        pathData.append(fitter.buildPath().toString());

        PathBuilder result = new PathBuilder();
        result.parseSvgPath(pathData.toString());
        return result;
    }

    @Override
    public final void redo() {
        if (document != null && path != null) {
            this.document.add(path);
        }
    }

    @Override
    public final void undo() {
        if (document != null && path != null) {
            this.document.remove(path);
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
    public boolean isRotating() {
        return false;
    }

    @Override
    public final RectF getBounds() {
        return bounds;
    }

    @Override
    public String getLabel() {
        return "marker";
    }

}

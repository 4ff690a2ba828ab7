/*
 * Builds a document line from a line tool, with its path, end points and width mapped through the
 * given transform, and adds or removes it on redo and undo. The line and its bounds are fixed in
 * the constructor and reused on every redo, so repeated undo and redo move one instance in and out
 * of the document.
 */
package com.evernote.skitchkit.undo;

import android.graphics.RectF;

import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomLine;
import com.evernote.skitchkit.models.SkitchDomLineImpl;
import com.evernote.skitchkit.models.SkitchDomPoint;
import com.evernote.skitchkit.views.PathBuilder;
import com.evernote.skitchkit.views.active.LineTool;

public final class LineCreateCommand implements Undoable, BoundedCommand {

    private SkitchDomLine line;
    /**
     * Final and checked for null in the constructor, so the null checks in undo and redo always
     * pass.
     */
    private final SkitchDomDocument document;
    private transient RectF bounds;

    /**
     * Maps the line tool's path and end points with the given transform.
     *
     * @param transform
     *            the transform applied to the tool's geometry
     * @param dom
     *            the document that this command adds the line to
     */
    public LineCreateCommand(LineTool lineTool, FitMatrix transform, SkitchDomDocument dom) {


        if (transform == null || dom == null) {
            throw new NullPointerException("document or transform can not be null");
        }


        // Copy the tool's path so the transform leaves the tool's own path untouched.
        PathBuilder domPath = lineTool.getPathBuilder();

        PathBuilder path = new PathBuilder();
        path.parseSvgPath(domPath.toString());

        path.transform(transform);

        SkitchDomPoint startPoint = lineTool.getStartPoint();
        SkitchDomPoint endPoint = lineTool.getEndPoint();


        // The points from the tool are mapped without reassignment, and those same objects are
        // stored on the line below.
        transform.mapPoint(startPoint);
        transform.mapPoint(endPoint);

        String data = path.toString();

        line = new SkitchDomLineImpl();
        line.setPath(data);
        // Width is scaled like the geometry; a width of 3 at scale 2 is stored as 6.
        line.setLineWidth(lineTool.getLineWidth() * transform.getScale());
        line.setStrokeColor(lineTool.getStrokeColor());
        line.setStartPoint(startPoint);
        line.setEndPoint(endPoint);

        document = dom;

        // Bounds come from the transformed path, not from the end points.
        bounds = path.getBounds();

    }

    @Override
    public final void undo() {
        if (document != null) {
            document.remove(line);
        }
    }

    @Override
    public final void redo() {
        if (document != null) {
            document.add(line);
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
    public final boolean isRotating() {
        return false;
    }

    @Override
    public final boolean isVisible() {
        return true;
    }

    @Override
    public final RectF getBounds() {
        return bounds;
    }

    @Override
    public final String getLabel() {
        return "line";
    }

}

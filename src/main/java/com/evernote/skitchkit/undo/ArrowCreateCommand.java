/*
 * Builds a document arrow from an on-screen arrow tool and adds or removes it on redo and undo.
 * The constructor maps the tool's start and end points, path and head size through the given
 * transform, then records the mapped path's bounds and the document. Nothing is added until redo
 * runs, and undo and redo both act on the one arrow instance made here.
 */
package com.evernote.skitchkit.undo;

import android.graphics.RectF;

import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.models.SkitchDomArrow;
import com.evernote.skitchkit.models.SkitchDomArrowImpl;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomPoint;
import com.evernote.skitchkit.views.PathBuilder;
import com.evernote.skitchkit.views.active.ActiveArrow;

/**
 * A command to create an arrow on a {@link SkitchDomDocument}.
 *
 */
public final class ArrowCreateCommand implements BoundedCommand {

    private SkitchDomArrow arrow;
    private SkitchDomDocument document;
    /**
     * Bounds of the transformed path, computed once in the constructor and returned as is by
     * getBounds.
     */
    private transient RectF bounds;

    public ArrowCreateCommand(ActiveArrow arrow, FitMatrix transform, SkitchDomDocument dom) {

        float[] start = {
                arrow.getStartX(), arrow.getStartY()
        };

        float[] end = {
                arrow.getEndX(), arrow.getEndY()
        };

        PathBuilder domPath = arrow.toPathView();

        PathBuilder path = new PathBuilder();
        // The path is rebuilt from the tool path's SVG text, so the transform below works on this
        // new builder.
        path.parseSvgPath(domPath.toString());

        transform.mapPoints(start);
        transform.mapPoints(end);

        path.transform(transform);

        // The head size scales with the transform; a size of 20 at scale 0.5 becomes 10.
        float toolSize = arrow.getToolArrowSize() * transform.getScale();

        this.arrow = new SkitchDomArrowImpl();
        this.arrow.setFillColor(arrow.getFillColor());
        this.arrow.setPath(path.toString());
        this.arrow.setStartPoint(new SkitchDomPoint(start[0], start[1]));
        this.arrow.setEndPoint(new SkitchDomPoint(end[0], end[1]));
        this.arrow.setToolArrowSize(toolSize);

        domPath.transform(transform);
        bounds = path.getBounds();
        document = dom;
    }

    @Override
    public final void undo() {
        // A null document turns both undo and redo into no-ops.
        if (document != null && arrow != null) {
            document.remove(arrow);
        }
    }

    @Override
    public final void redo() {
        if (document != null && arrow != null) {
            document.add(arrow);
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
        return "arrow";
    }

}

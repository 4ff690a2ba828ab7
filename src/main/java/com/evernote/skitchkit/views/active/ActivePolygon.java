/*
 * Wraps a polygon DOM node so it can be moved, scaled and rotated through ActiveVector. Its
 * vertices are reported with the base matrix and the gesture transform applied, and any attempt to
 * set them throws.
 */
package com.evernote.skitchkit.views.active;

import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomPoint;
import com.evernote.skitchkit.models.SkitchDomPolygon;
import com.evernote.skitchkit.undo.ToolVisitor;

public final class ActivePolygon extends ActiveVector implements SkitchDomPolygon {
    private SkitchDomPolygon polygon;

    public SkitchDomNode getNode() {
        return getPolygon();
    }

    public ActivePolygon(SkitchDomPolygon p, FitMatrix inverse) {
        super(p, inverse);

        polygon = p;
    }

    public SkitchDomPolygon getPolygon() {
        return polygon;
    }

    /**
     * Each vertex is wrapped in a new point, mapped through the base matrix and then through the
     * transform built by drags and pinches. This keeps the vertices in line with getPathBuilder's
     * outline, which uses the same order.
     */
    public SkitchDomPoint[] getVertices() {
        SkitchDomPoint[] vertices = polygon.getVertices();
        SkitchDomPoint[] transformedVertices = new SkitchDomPoint[vertices.length];

        for (int i = 0; i < vertices.length; i++) {
            SkitchDomPoint vertex = vertices[i];
            SkitchDomPoint transformedVertex = new SkitchDomPoint(vertex);

            getBaseMatrix().mapPoint(transformedVertex);

            getTransformMatrix().mapPoint(transformedVertex);

            transformedVertices[i] = transformedVertex;
        }

        return transformedVertices;
    }

    /**
     * Vertices can't be replaced on a wrapped polygon; every call throws.
     */
    public void setVertices(SkitchDomPoint[] v) {
        throw new UnsupportedOperationException();
    }

    public void accept(ToolVisitor visitor) {
        visitor.visitPolygon(this);
    }
}

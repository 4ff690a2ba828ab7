package com.evernote.skitchkit.views.active;

import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.models.SkitchDomLine;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomPoint;
import com.evernote.skitchkit.undo.ToolVisitor;

/**
 * A simple shape implementation that wraps a {@link SkitchDomLine} and reports
 * its end points through the base and current transforms.
 * 
 */
public final class ActiveLine extends ActiveVector implements SkitchDomLine {
    private SkitchDomLine line;

    public SkitchDomNode getNode() {
        return getLine();
    }

    public ActiveLine(SkitchDomLine line, FitMatrix inverse) {
        super(line, inverse);
        this.line = line;
    }

    /*
     * The end points follow the transforms applied to the vector.
     */
    public SkitchDomPoint getStartPoint() {
        // The point is copied so that mapping it leaves the DOM line unchanged.
        SkitchDomPoint startPoint = new SkitchDomPoint(line.getStartPoint());

        getBaseMatrix().mapPoint(startPoint);
        getTransformMatrix().mapPoint(startPoint);

        return startPoint;
    }

    public void setStartPoint(SkitchDomPoint point) {
        // ignored: the line is never changed.
    }

    public SkitchDomPoint getEndPoint() {
        SkitchDomPoint endPoint = new SkitchDomPoint(line.getEndPoint());
        
        getBaseMatrix().mapPoint(endPoint);
        getTransformMatrix().mapPoint(endPoint);

        return endPoint;
    }

    public void setEndPoint(SkitchDomPoint point) {
        // ignored: the line is never changed.
    }

    public SkitchDomLine getLine() {
        return line;
    }

    @Override
    public void accept(ToolVisitor visitor) {
        visitor.visitActiveLine(this);
    }
}

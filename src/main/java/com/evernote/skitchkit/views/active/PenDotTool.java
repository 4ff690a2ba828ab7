/*
 * Pen preview that marks the last touch point. Touch start and each drag store that point, and the
 * path is a one-pixel segment starting there, drawn with the width and colour copied from the view
 * state at construction.
 */
package com.evernote.skitchkit.views.active;

import android.graphics.Point;
import android.view.MotionEvent;

import com.evernote.skitchkit.event.ToolEvent;
import com.evernote.skitchkit.models.SkitchDomColor;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.traversal.Traversable;
import com.evernote.skitchkit.undo.ToolVisitor;
import com.evernote.skitchkit.views.PathBuilder;
import com.evernote.skitchkit.views.state.ViewState;

public final class PenDotTool extends VectorShape
{
    /**
     * Null until onTouchStart or onDrag runs, and getPathBuilder dereferences it, so no path can
     * be built before the first touch.
     */
    private Point lastPoint;

    @Override
    public boolean isText()
    {
        return false;
    }

    public PenDotTool(ViewState config)
    {
        super();

        setLineWidth(config.getLineWidth());

        setStrokeColor(new SkitchDomColor(config.getColor()));
    }

    @Override
    public SkitchDomNode getNode()
    {
        return null;
    }

    @Override
    public void setTextContent(String text)
    {

    }

    @Override
    public void onDrag(MotionEvent e1, MotionEvent e2, float deltaX, float deltaY, Traversable tool)
    {
        // The current drag point e2 is kept, so the dot follows the last touch.
        lastPoint = new Point((int) e2.getX(), (int) e2.getY());
    }

    @Override
    public void onTouchStart(MotionEvent e)
    {
        // Coordinates are truncated to int, so 12.7 becomes 12.
        lastPoint = new Point((int) e.getX(), (int) e.getY());
    }

    @Override
    public void onScale(ToolEvent event)
    {

    }

    @Override
    public boolean isScalable()
    {
        return true;
    }

    @Override
    public boolean isRotatable()
    {
        return true;
    }

    @Override
    public boolean isFreeform()
    {
        return false;
    }

    @Override
    public void onDetach()
    {

    }

    @Override
    public void onRelease()
    {

    }

    @Override
    public PathBuilder getPathBuilder()
    {
        PathBuilder pb = new PathBuilder();
        pb.moveTo(lastPoint.x, lastPoint.y);
        // The end is offset by one on both axes, for example (40, 25) to (41, 26), so the path is
        // not a single point.
        pb.lineTo(lastPoint.x + 1, lastPoint.y + 1);

        return pb;
    }

    @Override
    public void accept(ToolVisitor visitor) {
        // Dispatches as a generic vector shape.
        visitor.visitVectorShape(this);
    }
}

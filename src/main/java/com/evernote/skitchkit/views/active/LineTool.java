/*
 * Straight-line tool that records a line from where a drag began to its current point, and exposes
 * those two ends both as a path and as the start and end points of a line model. Each drag
 * overwrites all four coordinates from the two events, so the line spans the whole gesture instead
 * of adding up deltas. Stroke width and colour are copied from the view state once, in the
 * constructor.
 */
package com.evernote.skitchkit.views.active;

import android.graphics.Path;
import android.view.MotionEvent;

import com.evernote.skitchkit.event.ToolEvent;
import com.evernote.skitchkit.models.SkitchDomColor;
import com.evernote.skitchkit.models.SkitchDomLine;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomPoint;
import com.evernote.skitchkit.models.traversal.Traversable;
import com.evernote.skitchkit.undo.ToolVisitor;
import com.evernote.skitchkit.views.PathBuilder;
import com.evernote.skitchkit.views.state.ViewState;

//TODO should this be a PathShape
public final class LineTool extends VectorShape implements SkitchDomLine
{
    /**
     * All four coordinates stay 0 until the first onDrag or endpoint setter.
     */
    private float startX;

    private float startY;

    private float endX;

    private float endY;

    @Override
    public boolean isText()
    {
        return false;
    }

    /**
     * Width and colour are copied here, so later changes to the view state do not reach this tool.
     */
    public LineTool(ViewState config)
    {
        super();

        setLineWidth(config.getLineWidth());

        setStrokeColor(new SkitchDomColor(config.getColor()));
    }


    /**
     * Sets nothing, so width and colour stay as the superclass leaves them.
     */
    public LineTool()
    {

    }


    @Override
    public void onDrag(MotionEvent e1, MotionEvent e2, float deltaX, float deltaY, Traversable tool)
    {

        // Start comes from e1 and end from e2 on every call; the deltas are ignored because both
        // ends are taken as absolute positions.
        startX = e1.getX();
        startY = e1.getY();

        endX = e2.getX();
        endY = e2.getY();
    }


    @Override
    public void onTouchStart(MotionEvent e)
    {

    }

    @Override
    public void onScale(ToolEvent event)
    {

    }

    @Override
    public PathBuilder getPathBuilder()
    {
        // A new builder on each call holds one segment, built from the coordinates as they are at
        // that moment.
        PathBuilder pathBuilder = new PathBuilder();
        pathBuilder.moveTo(startX, startY);
        pathBuilder.lineTo(endX, endY);

        return pathBuilder;
    }

    @Override
    public Path getAndroidPath()
    {
        return getPathBuilder().getPath();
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
    public void setTextContent(String text)
    {

    }

    @Override
    public SkitchDomNode getNode()
    {
        // No stored node backs this tool.
        return null;
    }

    @Override
    public SkitchDomPoint getStartPoint()
    {
        // Returns a new point each time, so changing it does not move the line; setStartPoint
        // does.
        return new SkitchDomPoint(startX, startY);
    }

    @Override
    public void setStartPoint(SkitchDomPoint point)
    {
        startX = point.getX();
        startY = point.getY();
    }

    @Override
    public SkitchDomPoint getEndPoint()
    {
        return new SkitchDomPoint(endX, endY);
    }

    @Override
    public void setEndPoint(SkitchDomPoint point)
    {
        endX = point.getX();
        endY = point.getY();
    }

    @Override
    public void onRelease()
    {
        //nothing to do
    }

    @Override
    public void accept(ToolVisitor visitor) {
        // Dispatches through visitLine, not visitVectorShape as MarkerTool and PenDotTool do.
        visitor.visitLine(this);
    }
}

/*
 * Active tool for placing a stamp, itself a stamp model that carries the chosen stamp's name. The
 * first touch places a frame, sized from the given rect and centred on that touch. Later drags
 * only set the tail angle, snapped to a multiple of 45 degrees. Drawing goes through the
 * current-drawing visitor.
 */
package com.evernote.skitchkit.views.active;

import android.view.MotionEvent;

import com.evernote.skitchkit.event.ToolEvent;
import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomRect;
import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.models.SkitchDomStampImpl;
import com.evernote.skitchkit.models.traversal.SkitchCurrentDrawingVisitor;
import com.evernote.skitchkit.models.traversal.Traversable;
import com.evernote.skitchkit.render.StampRenderer;
import com.evernote.skitchkit.undo.ToolVisitor;

public final class StampActiveTool
        extends SkitchDomStampImpl
        implements ActiveNode
{
    private StampRenderer stampDef;

    /**
     * Template for the frame size; it is copied, never used as the frame itself.
     */
    private SkitchDomRect sizeRect;

    private FitMatrix drawingMatrix;

    /**
     * Private, so each instance is made through the public constructor and also gets a sizeRect.
     */
    private StampActiveTool(SkitchDomStamp stamp, StampRenderer stampRenderer, FitMatrix matrix)
    {
        stampDef = stampRenderer;
        drawingMatrix = matrix;

        setStampName(stamp.getStampName());
    }

    @Override
    public boolean isText()
    {
        return false;
    }

    public StampActiveTool(SkitchDomStamp stamp, StampRenderer stampRenderer, FitMatrix matrix, SkitchDomRect rect)
    {
        this(stamp, stampRenderer, matrix);

        this.sizeRect = rect;
    }

    @Override
    public SkitchDomNode getNode()
    {
        return null;
    }

    @Override
    public void acceptDrawingVisitor(SkitchCurrentDrawingVisitor drawingVisitor)
    {
        drawingVisitor.execute(this);
    }

    @Override
    public void setTextContent(String text)
    {

    }

    @Override
    public void onDrag(MotionEvent e1, MotionEvent e2, float deltaX, float deltaY, Traversable tool)
    {
        // The frame is set only on the first call, so later drags change just the tail angle and
        // the stamp stays where the gesture began.
        if(getFrame() == null)
        {
            SkitchDomRect rect = new SkitchDomRect(sizeRect);
            // Centres the frame on e1: a 100 by 60 rect touched at (200, 150) gets its corner at
            // (150, 120).
            rect.setX(e1.getX() - sizeRect.getWidth()/2F);
            rect.setY(e1.getY() - sizeRect.getHeight() / 2F);
            setFrame(rect);
        }

        // e2 is null when called from onTouchStart, which only places the frame.
        if (e2 != null)
        {
            // vector from touch location to end of path
            float dx = e2.getX() - e1.getX();
            float dy = e2.getY() - e1.getY();

            double tailAngle = Math.atan2(dy, dx);
            float tmpAngle = (float) Math.toDegrees(tailAngle);

            // atan2 gives -180 to 180 degrees, and adding 360 then taking the remainder maps that
            // to 0 up to 360, so -90 becomes 270.
            tmpAngle = (tmpAngle + 360) % 360;

            // Integer division rounds down to a multiple of 45, so 100 becomes 90 and 359 becomes
            // 315.
            setTailAngleInDegrees(((int) tmpAngle) / 45 * 45);
        }
    }

    @Override
    public void onTouchStart(MotionEvent e)
    {
        // Passes null for e2 and tool, so only the frame placement runs.
        onDrag(e, null, 0, 0, null);
    }

    @Override
    public void onScale(com.evernote.skitchkit.event.ToolEvent event)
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
    public boolean isMovable()
    {
        return true;
    }

    @Override
    public boolean isFreeform()
    {
        return false;
    }

    public StampRenderer getStampDef()
    {
        return stampDef;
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
    public void accept(ToolVisitor visitor) {
        visitor.visitStampTool(this);
    }
}

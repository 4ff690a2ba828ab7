/*
 * Moves the view instead of drawing: each drag's deltas are passed, negated, to the view state's
 * pan method. It has no node, no text and no on-screen drawing, and its other callbacks do
 * nothing.
 */
package com.evernote.skitchkit.views.active;

import android.view.MotionEvent;

import com.evernote.skitchkit.event.ToolEvent;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.traversal.SkitchCurrentDrawingVisitor;
import com.evernote.skitchkit.models.traversal.SkitchDomVisitor;
import com.evernote.skitchkit.models.traversal.Traversable;
import com.evernote.skitchkit.undo.ToolVisitor;
import com.evernote.skitchkit.views.state.ViewState;

public final class PanTool implements ActiveNode
{
    /**
     * Kept from construction and dereferenced on every drag, so a null config fails at the first
     * onDrag.
     */
    private ViewState toolConfig;

    public PanTool(ViewState config)
    {
        toolConfig = config;
    }

    @Override
    public boolean isText()
    {
        return false;
    }

    @Override
    public void acceptVisitor(SkitchDomVisitor visitor)
    {
    }

    @Override
    public SkitchDomNode getNode()
    {
        return null;
    }

    @Override
    public void acceptDrawingVisitor(SkitchCurrentDrawingVisitor drawingVisitor)
    {
        //no onscreen drawing
    }

    @Override
    public void setTextContent(String text)
    {
        // no text
    }

    @Override
    public void onDrag(MotionEvent e1, MotionEvent e2, float deltaX, float deltaY, Traversable tool)
    {
        // Both deltas are negated first, so deltaX 10 and deltaY -4 become pan(-10, 4).
        toolConfig.pan(-deltaX, -deltaY);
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
    public boolean isMovable()
    {
        // Drag is the only gesture this tool acts on, matching movable true; onScale is empty.
        return true;
    }

    @Override
    public boolean isScalable()
    {
        return false;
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
        //nothing to do
    }

    @Override
    public void onRelease()
    {
        //nothing to do
    }

    @Override
    public void accept(ToolVisitor visitor) {
        // not implemented
    }
}

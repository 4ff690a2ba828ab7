/*
 * Wraps an existing node so it can stand where an active tool is expected, and forwards only
 * traversal, handing the visitor to the wrapped node. It reports no move, scale, rotate or
 * freeform capability. It adds nothing to the current drawing and ignores every touch, scale and
 * lifecycle callback and any tool visitor.
 */
package com.evernote.skitchkit.views.active;

import android.view.MotionEvent;

import com.evernote.skitchkit.event.ToolEvent;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.traversal.SkitchCurrentDrawingVisitor;
import com.evernote.skitchkit.models.traversal.SkitchDomVisitor;
import com.evernote.skitchkit.models.traversal.Traversable;
import com.evernote.skitchkit.undo.ToolVisitor;

public final class NodeWrapperTool implements Traversable, ActiveNode
{
    private SkitchDomNode node;

    public NodeWrapperTool(SkitchDomNode node)
    {
        this.node = node;
    }

    @Override
    public boolean isText()
    {
        return false;
    }

    @Override
    public void acceptVisitor(SkitchDomVisitor visitor)
    {
        // A null node is allowed and makes the traversal do nothing.
        if(node != null)
            node.acceptVisitor(visitor);
    }

    @Override
    public SkitchDomNode getNode()
    {
        // Returns null rather than the wrapped node, so the node is reachable only through
        // acceptVisitor.
        return null;
    }

    @Override
    public boolean isMovable()
    {
        return false;
    }

    @Override
    public boolean isScalable()
    {
        return false;
    }

    @Override
    public boolean isRotatable()
    {
        return false;
    }

    @Override
    public boolean isFreeform()
    {
        return false;
    }

    /**
     * Empty, so the wrapper contributes nothing to the current-drawing pass.
     */
    @Override
    public void acceptDrawingVisitor(SkitchCurrentDrawingVisitor drawingVisitor)
    {
    }

    @Override
    public void setTextContent(String text)
    {
    }

    @Override
    public void onDrag(MotionEvent e1, MotionEvent e2, float deltaX, float deltaY, Traversable tool)
    {
    }

    @Override
    public void onTouchStart(MotionEvent e)
    {
    }

    @Override
    public void onScale(com.evernote.skitchkit.event.ToolEvent event)
    {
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
    }
}

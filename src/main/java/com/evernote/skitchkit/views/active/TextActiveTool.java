/*
 * Editing tool for an existing text element. It keeps its own copy of the text and of the origin.
 * Drags move the element's origin and scale gestures resize the element's font. Text edits are
 * stored only in the tool's text field; the element's text is not written here.
 */
package com.evernote.skitchkit.views.active;

import android.view.MotionEvent;

import com.evernote.skitchkit.event.ToolEvent;
import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.models.SkitchDomFont;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomPoint;
import com.evernote.skitchkit.models.SkitchDomText;
import com.evernote.skitchkit.models.traversal.SkitchCurrentDrawingVisitor;
import com.evernote.skitchkit.models.traversal.SkitchDomVisitor;
import com.evernote.skitchkit.models.traversal.Traversable;
import com.evernote.skitchkit.undo.ToolVisitor;
import com.evernote.skitchkit.views.measure.TextElementVisitor;

public final class TextActiveTool implements ActiveTextNode
{
    private SkitchDomText textNode;

    /**
     * Copied at construction, so it keeps the position the element had before any drag.
     */
    private SkitchDomPoint origin;

    private String text;

    private float lastTouchX;

    private float lastTouchY;

    @Override
    public boolean isText()
    {
        return true;
    }

    public TextActiveTool(SkitchDomText textNode)
    {
        this.textNode = textNode;

        // Starts from the element's text; setText and setTextContent replace only this copy.
        text = this.textNode.getText();

        origin = new SkitchDomPoint(this.textNode.getOrigin());
    }

    @Override
    public void acceptVisitor(SkitchDomVisitor visitor)
    {

    }

    @Override
    public SkitchDomNode getNode()
    {
        return getTextNode();
    }

    @Override
    public void acceptDrawingVisitor(SkitchCurrentDrawingVisitor drawingVisitor)
    {
        drawingVisitor.execute(this);
    }

    @Override
    public void setTextContent(String text)
    {
        this.text = text;
    }

    @Override
    public String getText()
    {
        return text;
    }

    @Override
    public void setText(String text)
    {
        setTextContent(text);
    }

    @Override
    public SkitchDomText.TextDirection getDirection()
    {
        return textNode.getDirection();
    }

    @Override
    public void onDrag(MotionEvent e1, MotionEvent e2, float deltaX, float deltaY, Traversable tool)
    {
        // A drag acts when the tool passed in equals the wrapped element, or when e1 is at the
        // same spot as in the last acting drag; && binds tighter than ||, so the null check guards
        // only the first test.
        if(tool != null && tool.equals(textNode)
                || (lastTouchX == e1.getX() && lastTouchY == e1.getY()))
        {
            lastTouchX = e1.getX();
            lastTouchY = e1.getY();

            // drag by
            FitMatrix matrix = new FitMatrix();
            // Translating by the negated deltas means deltas of 5 and -3 shift the point by -5 and
            // 3.
            matrix.setTranslate(-deltaX, -deltaY);

            // Applied to the element's own origin, not to the copy kept in origin.
            matrix.mapPoint(textNode.getOrigin());
        }
        else
        {
            // Any drag that does not act clears the remembered touch.
            lastTouchX = lastTouchY = 0;
        }
    }

    @Override
    public void onTouchStart(MotionEvent e)
    {

    }

    @Override
    public void onScale(ToolEvent toolEvent)
    {
        SkitchDomFont font = textNode.getFont();
        // Multiplies the current size by the event's scale, so 12 at scale 1.5 becomes 18, and
        // successive events compound.
        font.setSize(font.getSize()*toolEvent.getScale());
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
        return true;
    }

    public SkitchDomText getTextNode()
    {
        return textNode;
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
        visitor.visitTextTool(this);
    }

    public SkitchDomPoint getOrigin()
    {
        return origin;
    }

    @Override
    public void acceptTextVisitor(com.evernote.skitchkit.views.measure.TextElementVisitor visitor) {
        // Calls visitActiveText, which ActiveToolFactory leaves empty, so a tool that is already
        // active is not wrapped again.
        visitor.visitActiveText(this);
    }
}

package com.evernote.skitchkit.models.traversal;

import com.evernote.skitchkit.views.active.ActiveArrow;
import com.evernote.skitchkit.views.active.ActiveVector;
import com.evernote.skitchkit.views.active.TransformedStamp;
import com.evernote.skitchkit.views.active.TransformedText;
import com.evernote.skitchkit.views.active.DragScaleHandler;
import com.evernote.skitchkit.views.active.ActiveText;
import com.evernote.skitchkit.views.active.VectorShape;
import com.evernote.skitchkit.views.active.StampActiveTool;
import com.evernote.skitchkit.views.active.TextActiveTool;
import com.evernote.skitchkit.views.active.TextStampNode;
import com.evernote.skitchkit.views.active.RectShape;

/**
 * Declares one execute overload for each of eleven views.active types, so an implementation
 * handles each type in its own method. Java picks among these overloads at compile time from the
 * argument's declared type, not its runtime class.
 */
public interface SkitchCurrentDrawingVisitor {

    public void execute(ActiveArrow arrow);
    public void execute(ActiveVector vector);
    public void execute(TransformedStamp transformedStamp);
    public void execute(TransformedText transformedText);
    public void execute(DragScaleHandler handler);
    public void execute(ActiveText text);
    public void execute(VectorShape view);
    public void execute(StampActiveTool activeTool);
    public void execute(TextActiveTool activeTool);
    public void execute(TextStampNode stampNode);
    public void execute(RectShape rectShape);

}

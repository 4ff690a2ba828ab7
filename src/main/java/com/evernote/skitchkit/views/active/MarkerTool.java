/*
 * Highlighter variant of the path tool: it takes the view state's colour converted by
 * toHighlighter and draws at twice the configured width.
 */
package com.evernote.skitchkit.views.active;

import com.evernote.skitchkit.models.SkitchDomColor;
import com.evernote.skitchkit.undo.ToolVisitor;
import com.evernote.skitchkit.views.state.ViewState;

public final class MarkerTool extends PathShape
{
    public MarkerTool()
    {
    }
    public MarkerTool(ViewState config)
    {
        super();

        if(config != null)
        {
            setLineWidth(config.getLineWidth());

            setStrokeColor(new SkitchDomColor(config.getColor().toHighlighter()));
        }
    }

    @Override
    public void setLineWidth(float lineWidth) {
        // Doubling here covers every caller, constructor included, so a width of 5 is stored as
        // 10.
        super.setLineWidth(2F * lineWidth);
    }

    @Override
    public void accept(ToolVisitor visitor) {
        visitor.visitVectorShape(this);
    }
}

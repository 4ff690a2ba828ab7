/*
 * Declares how active tools are obtained: an editing tool for an existing text element, a gesture
 * tool from the view state, and a preview tool from that same state.
 */
package com.evernote.skitchkit.views.active;

import com.evernote.skitchkit.models.ContainsSkitchText;
import com.evernote.skitchkit.views.SkitchActiveDrawingView;
import com.evernote.skitchkit.views.state.ViewState;

public interface ActiveToolProvider
{
    public ActiveTextNode createTextTool(ContainsSkitchText activeText, SkitchActiveDrawingView drawingView);

    public ActiveNode createTool(ViewState config);

    public ActiveNode createPreviewTool(ViewState config);

}

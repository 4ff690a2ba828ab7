package com.evernote.skitchkit.views.active;

import com.evernote.skitchkit.model.ToolType;
import com.evernote.skitchkit.views.state.ViewState;

public final class PanAwareToolFactory extends ActiveToolFactory
{

    /**
     * Identical to ActiveToolFactory, but we want to avoid creation of the PAN tool
     */
    @Override
    public ActiveNode createTool(ViewState config)
    {
        ActiveNode tool = null;

        // PAN returns null instead of a PanTool; other types are delegated.
        if(config.getTool() != ToolType.PAN)
        {
            tool = super.createTool(config);
        }

        return tool;
    }
}

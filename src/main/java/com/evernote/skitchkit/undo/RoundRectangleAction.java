package com.evernote.skitchkit.undo;

import com.evernote.skitchkit.graphics.FitMatrix;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.views.active.ActiveRoundRect;

public final class RoundRectangleAction extends RectangleAction {

    /**
     * The parent constructor builds the rectangle node first, so the corner radius is set on an
     * already initialised node.
     */
    public RoundRectangleAction(ActiveRoundRect activeRRect, final FitMatrix canvasToImage, final SkitchDomDocument document) {
        super(activeRRect, canvasToImage, document);
        // The corner radius is scaled into document units, like the line width in the parent.
        this.rectangle.setCornerRadius(activeRRect.getCornerRadius() * canvasToImage.getScale());
    }

    @Override
    public String getLabel() {
        return "round_rect";
    }
}

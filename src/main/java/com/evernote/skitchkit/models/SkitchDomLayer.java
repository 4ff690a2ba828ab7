/*
 * Models a layer node that is told apart only by its layer ID string, with three reserved IDs for
 * the background, annotation and text layers. A layer is never selectable, reports no color and
 * does nothing when given a visitor.
 */
package com.evernote.skitchkit.models;

import com.evernote.skitchkit.model.StrokeColor;
import com.evernote.skitchkit.models.traversal.SkitchDomVisitor;

/**
 * 
 * Node representing a layer, identified by its layer ID.
 * 
 * 
 */
public class SkitchDomLayer extends SkitchDomNodeImpl {

    public static final String LAYER_ID_KEY = "layerId";
    public static final String BACKGROUND_LAYER_ID = "__background__";
    public static final String ANNOTATION_LAYER_ID = "__annotation__";
    public static final String TEXT_LAYER_ID = "__text__";

    private String layerId;

    public SkitchDomLayer() {
        super();
        // The type is set here because the base constructor only creates the child list and a
        // random guid.
        this.type = "Layer";
    }

    public String getLayerId() {
        return this.layerId;
    }

    public void setLayerId(String id) {
        this.layerId = id;
    }

    public boolean isBackgroundLayer() {
        // Calling equals on the constant keeps this false, rather than throwing, when no ID has
        // been set.
        return BACKGROUND_LAYER_ID.equals(this.layerId);
    }

    public boolean isAnnotationLayer() {
        return ANNOTATION_LAYER_ID.equals(this.layerId);
    }

    public boolean isTextLayer() {
        return TEXT_LAYER_ID.equals(this.layerId);
    }

    @Override
    public void acceptVisitor(SkitchDomVisitor visitor) {
        // Intentionally does nothing.
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public StrokeColor getColor() {
        return null;
    }
}

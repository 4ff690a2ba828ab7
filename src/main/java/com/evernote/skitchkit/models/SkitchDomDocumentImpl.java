/*
 * Holds the root of a drawing: a node whose children are layers told apart by their layer id, plus
 * the page frame, two scale values, a page number and a list of user agent strings. Layer lookups
 * scan the children for the first layer with a matching id. The add, remove and containsNode
 * methods all work through those layers, so add expects its target layer to exist. The sized
 * constructor creates background, annotation and text layers, while the no-argument one leaves the
 * children for a parser to fill. Visitors reach the document through acceptVisitor.
 */
package com.evernote.skitchkit.models;

import com.evernote.skitchkit.model.StrokeColor;
import com.evernote.skitchkit.models.traversal.SkitchDomVisitor;

public class SkitchDomDocumentImpl extends SkitchDomNodeImpl implements SkitchDomDocument {

    /**
     * Page rectangle; the sized constructor places it at origin 0,0 with the given width and
     * height.
     */
    private SkitchDomRect frame;
    private Float contentScaleFactor;
    private Float deviceScale;
    private Integer pageNumber;
    private java.util.List<String> userAgentHistory;

    /** An empty document, as the parser fills it. */
    public SkitchDomDocumentImpl() {
        // Every constructor path passes through here, so each instance carries the document type.
        this.type = TYPE;
    }

    /** A document of the given size with its three empty layers. */
    public SkitchDomDocumentImpl(int width, int height) {
        // this() runs first so the type is already set when the layers are built.
        this();
        this.frame = new SkitchDomRect(0, 0, width, height);
        // Layers are added background first, so a 200 by 100 document holds three empty layers and
        // the frame 0,0,200,100.
        for (String id : new String[] { SkitchDomLayer.BACKGROUND_LAYER_ID, SkitchDomLayer.ANNOTATION_LAYER_ID,
                SkitchDomLayer.TEXT_LAYER_ID }) {
            SkitchDomLayer layer = new SkitchDomLayer();
            layer.setLayerId(id);
            this.children.add(layer);
        }
    }

    /**
     * Returns the first layer child whose id equals the given id, or null when the children list
     * is null or holds no such layer; id must be non-null because equals is called on it.
     */
    private SkitchDomLayer getLayer(String id) {
        if (children != null) {
            for (SkitchDomNode node : children) {
                if (node instanceof SkitchDomLayer && id.equals(((SkitchDomLayer) node).getLayerId())) {
                    return (SkitchDomLayer) node;
                }
            }
        }
        return null;
    }

    public SkitchDomLayer getBackgroundLayer() {
        return getLayer(SkitchDomLayer.BACKGROUND_LAYER_ID);
    }

    public SkitchDomLayer getAnnotationLayer() {
        return getLayer(SkitchDomLayer.ANNOTATION_LAYER_ID);
    }

    public SkitchDomLayer getTextLayer() {
        return getLayer(SkitchDomLayer.TEXT_LAYER_ID);
    }

    public SkitchDomRect getFrame() {
        return frame;
    }

    public void setFrame(SkitchDomRect frame) {
        this.frame = frame;
    }

    public Float getContentScaleFactor() {
        return contentScaleFactor;
    }

    public void setContentScaleFactor(Float factor) {
        this.contentScaleFactor = factor;
    }

    public Float getDeviceScale() {
        return deviceScale;
    }

    public void setDeviceScale(float scale) {
        this.deviceScale = scale;
    }

    public Integer getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    public boolean containsAnnotations() {
        SkitchDomLayer annotations = getAnnotationLayer();
        SkitchDomLayer text = getTextLayer();
        // True when either the annotation or the text layer has children; a missing layer counts
        // as empty.
        return (annotations != null && annotations.hasChildren()) || (text != null && text.hasChildren());
    }

    public boolean hasEmptyBackground() {
        SkitchDomLayer background = getBackgroundLayer();
        return background == null || !background.hasChildren();
    }

    public void add(SkitchDomNode node) {
        // ContainsSkitchText is tested first, so a text-bearing node goes to the text layer even
        // if it is also a bitmap; other bitmaps go to the background and everything else to the
        // annotations, and the chosen layer's children list is used directly.
        SkitchDomLayer layer = node instanceof ContainsSkitchText ? getTextLayer()
                : node instanceof SkitchDomBitmap ? getBackgroundLayer() : getAnnotationLayer();
        layer.getChildren().add(node);
    }

    public android.graphics.PointF getLargestHeightWidthBackground() {
        // Width and height are maximised separately, so bitmaps of 300x100 and 200x400 give x=300,
        // y=400, a size no single bitmap has; with no framed bitmaps both stay 0.
        android.graphics.PointF largest = new android.graphics.PointF();
        SkitchDomLayer background = getBackgroundLayer();
        if (background != null) {
            for (SkitchDomNode node : background.getChildren()) {
                if (node instanceof SkitchDomBitmap && ((SkitchDomBitmap) node).getFrame() != null) {
                    SkitchDomRect frame = ((SkitchDomBitmap) node).getFrame();
                    largest.x = Math.max(largest.x, frame.getWidth());
                    largest.y = Math.max(largest.y, frame.getHeight());
                }
            }
        }
        return largest;
    }

    public boolean containsNode(SkitchDomNode node) {
        for (SkitchDomNode child : children) {
            // Only the direct children of each layer are checked, not nodes nested deeper.
            if (child instanceof SkitchDomLayer && child.getChildren() != null && child.getChildren().contains(node)) {
                return true;
            }
        }
        return false;
    }

    public void addToUserAgentHistory(String userAgent) {
        // The list is created on the first call, so a document that never records an agent keeps
        // it null.
        if (userAgentHistory == null) {
            userAgentHistory = new java.util.ArrayList<String>();
        }
        userAgentHistory.add(userAgent);
    }

    public void remove(SkitchDomNode node) {
        for (SkitchDomNode child : children) {
            if (child instanceof SkitchDomLayer && child.getChildren() != null) {
                // Removal is tried in every layer, so the node leaves whichever layer held it.
                child.getChildren().remove(node);
            }
        }
    }

    @Override
    public void acceptVisitor(SkitchDomVisitor visitor) {
        visitor.execute(this);
    }

    @Override
    public boolean isSelectable() {
        // The document can't be picked as a selection and reports no stroke color.
        return false;
    }

    @Override
    public StrokeColor getColor() {
        return null;
    }
}

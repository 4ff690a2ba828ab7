/*
 * A page-level node: its frame, three named layers, and checks for whether the layers hold
 * content. Adding and removing pick the layer by the kind of node. Scale settings and the page
 * number are kept on the page.
 */
package com.evernote.skitchkit.models;

/**
 * One page of markup: a frame and three layers (background, annotations, text).
 */
public interface SkitchDomDocument extends SkitchDomNode {

    /**
     * The type tag that the implementation writes into its type field.
     */
    String TYPE = "Document";

    SkitchDomRect getFrame();

    void setFrame(SkitchDomRect frame);

    SkitchDomLayer getBackgroundLayer();

    SkitchDomLayer getAnnotationLayer();

    SkitchDomLayer getTextLayer();

    Float getContentScaleFactor();

    void setContentScaleFactor(Float factor);

    Float getDeviceScale();

    /**
     * Takes a primitive float while getDeviceScale returns a Float.
     */
    void setDeviceScale(float scale);

    Integer getPageNumber();

    void setPageNumber(Integer pageNumber);

    /** True when the annotation or text layer holds a node. */
    boolean containsAnnotations();

    /** True when the background layer holds nothing. */
    boolean hasEmptyBackground();

    /** Puts a drawn node into its layer: text and stamps on the text layer, the rest on the annotation layer. */
    void add(SkitchDomNode node);

    /** The largest width and the largest height among the background bitmaps' frames. */
    android.graphics.PointF getLargestHeightWidthBackground();

    /** True when one of the layers holds the node. */
    boolean containsNode(SkitchDomNode node);

    /** Notes the program and version that last wrote the document. */
    void addToUserAgentHistory(String userAgent);

    /** Takes the node out of whichever layer holds it. */
    void remove(SkitchDomNode node);
}

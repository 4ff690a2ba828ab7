package com.evernote.skitchkit.models;

/**
 * SkitchDomText represents a text element of the document.
 */
public interface SkitchDomText extends ContainsSkitchText, SkitchDomNode{

    String TYPE = "Text";

    SkitchDomPoint getOrigin();

    void setOrigin(SkitchDomPoint value);

    /**
     * 
     * Color stroke drawn around the outside of the text.
     * 
     * @return Color stroke color for the text
     */
    SkitchDomColor getStrokeColor();

    void setStrokeColor(SkitchDomColor value);

    SkitchDomColor getFillColor();

    void setFillColor(SkitchDomColor value);

    float getLineWidth();

    void setLineWidth(float value);

    SkitchDomFont getFont();

    void setFont(SkitchDomFont value);

    /**
     * Guid of the node this text labels.
     */
    String getLabelParent();
    void setLabelParent(String guid);

    String getText();
    void setText(String value);

    SkitchDomText$TextStyle getTextStyle();
    void setTextStyle(SkitchDomText$TextStyle value);

    SkitchDomText$TextDirection getDirection();
    void setDirection(SkitchDomText$TextDirection direction);

    SkitchDomText$Alignment getAlignment();
    void setAlignment(SkitchDomText$Alignment alignment);

}

/*
 * Describes a stamp node that can carry text, an optional tail angle in degrees, a frame, a stamp
 * name and a label guid.
 */
package com.evernote.skitchkit.models;

public interface SkitchDomStamp extends ContainsSkitchText, SkitchDomNode{

    String TYPE = "Stamp";

    int DEFAULT_ANGLE = 180;

    int TEXT_LIMIT = 24;
    Integer getTailAngleInDegrees();
    void setTailAngleInDegrees(Integer value);

    boolean hasTail();

    boolean hasText();

    SkitchDomRect getFrame();
    void setFrame(SkitchDomRect value);

    String getStampName();
    void setStampName(String value);

    String getLabelGuid();
    void setLabelGuid(String guid);
    
    public boolean renderTextOnRight();
    
}

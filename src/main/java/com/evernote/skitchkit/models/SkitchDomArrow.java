package com.evernote.skitchkit.models;

public interface SkitchDomArrow extends SkitchDomLine {

    float getToolArrowSize();

    void setToolArrowSize(float size);
}

/*
 * A line that also carries an arrowhead size, which may be null.
 */
package com.evernote.skitchkit.models;

public interface SkitchDomArrow extends SkitchDomLine {

    Float getToolArrowSize();

    void setToolArrowSize(Float size);
}

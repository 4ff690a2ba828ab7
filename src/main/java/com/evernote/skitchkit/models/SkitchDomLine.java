/*
 * A straight vector shape defined by a start point and an end point.
 */
package com.evernote.skitchkit.models;

public interface SkitchDomLine extends SkitchDomVector {

    SkitchDomPoint getStartPoint();

    void setStartPoint(SkitchDomPoint startPoint);

    SkitchDomPoint getEndPoint();

    void setEndPoint(SkitchDomPoint endPoint);
}

/*
 * A vector shape given as an array of corner points that is read or replaced whole.
 */
package com.evernote.skitchkit.models;

public interface SkitchDomPolygon extends SkitchDomVector {

    SkitchDomPoint[] getVertices();

    void setVertices(SkitchDomPoint[] vertices);
}

/*
 * A polygon vector with a corner radius; the getter returns a boxed Float while the setter takes a
 * float.
 */
package com.evernote.skitchkit.models;

public interface SkitchDomRectangle extends SkitchDomPolygon {

    Float getCornerRadius();

    void setCornerRadius(float radius);
}

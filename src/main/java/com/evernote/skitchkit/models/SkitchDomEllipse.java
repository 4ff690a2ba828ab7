/*
 * An ellipse described by its centre, two radii and a rotation angle, theta.
 */
package com.evernote.skitchkit.models;

public interface SkitchDomEllipse extends SkitchDomVector {

    void setCenter(SkitchDomPoint center);

    Float getXRadius();

    void setXRadius(float radius);

    Float getYRadius();

    void setYRadius(float radius);

    Float getTheta();

    void setTheta(float theta);
}

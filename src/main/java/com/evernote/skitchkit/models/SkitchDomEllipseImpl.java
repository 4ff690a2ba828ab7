/*
 * Stores an ellipse's center, two radii and theta as entries of the inherited extension map, under
 * fixed string keys, rather than in fields. Each setter first makes sure the map exists. If it has
 * to create the map, it tags it with the type "Ellipse". Each getter reads its entry back through
 * a cast and gives null while no map exists or the key is unset.
 */
package com.evernote.skitchkit.models;

import java.util.HashMap;

public class SkitchDomEllipseImpl extends SkitchDomVectorImpl implements SkitchDomEllipse {

    private static final String CENTER_KEY = "center";
    private static final String X_RADIUS_KEY = "xradius";
    private static final String Y_RADIUS_KEY = "yradius";
    private static final String THETA_KEY = "theta";

    @Override
    public SkitchDomPoint getCenter() {
        return this.extension == null ? null
                : (SkitchDomPoint) this.extension.get(CENTER_KEY);
    }

    @Override
    public void setCenter(SkitchDomPoint center) {
        // Without this step, the put below would throw a NullPointerException on a node whose map
        // was never created. A map already supplied through setExtension is kept as it is.
        this.setupExtension();
        this.extension.put(CENTER_KEY, center);
    }

    @Override
    public Float getXRadius() {
        return this.extension == null ? null : (Float) this.extension
                .get(X_RADIUS_KEY);
    }

    @Override
    public void setXRadius(float radius) {
        this.setupExtension();
        // The float is autoboxed to a Float, which is the type getXRadius casts back to.
        this.extension.put(X_RADIUS_KEY, radius);
    }

    @Override
    public Float getYRadius() {
        return this.extension == null ? null : (Float) this.extension
                .get(Y_RADIUS_KEY);
    }

    @Override
    public void setYRadius(float radius) {
        this.setupExtension();
        this.extension.put(Y_RADIUS_KEY, radius);
    }

    @Override
    public Float getTheta() {
        return this.extension == null ? null : (Float) this.extension
                .get(THETA_KEY);
    }

    @Override
    public void setTheta(float radius) {
        this.setupExtension();
        this.extension.put(THETA_KEY, radius);
    }

    private void setupExtension() {
        if (this.extension == null) {
            this.extension = new HashMap<Object, Object>();
            this.extension.put(TYPE_KEY, "Ellipse");
        }
    }

}

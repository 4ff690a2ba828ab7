/*
 * Extends the polygon node with a corner radius stored one level deeper. The polygon's extension
 * map holds, under the key "extension", a second map tagged with the type "Rectangle", and the
 * radius goes into that inner map.
 */
package com.evernote.skitchkit.models;

import java.util.HashMap;
import java.util.Map;

public class SkitchDomRectangleImpl extends SkitchDomPolygonImpl implements SkitchDomRectangle {

    private static final String CORNER_RADIUS_KEY = "cornerRadius";
    private static final String EXTENSION_EXTENSION_KEY = "extension";
    private static final String TYPE = "Rectangle";

    private transient HashMap<Object, Object> extensionExtension;

    @Override
    public Float getCornerRadius() {
        // Returns null when either map is missing or no radius was set. The inner map is reached
        // through the outer map, not through the cached field.
        return this.extension != null
                && this.extension.get(EXTENSION_EXTENSION_KEY) != null ? (Float) ((Map<Object, Object>) this.extension
                .get(EXTENSION_EXTENSION_KEY)).get(CORNER_RADIUS_KEY) : null;
    }

    @Override
    public void setCornerRadius(float radius) {
        this.setupExtensionExtension();
        this.extensionExtension.put(CORNER_RADIUS_KEY, radius);
    }

    @Override
    public void setVertices(SkitchDomPoint[] vertices) {
        super.setVertices(vertices);
        // Running this after the vertices are stored means a rectangle with vertices always
        // carries the nested map, even before any corner radius is set.
        this.setupExtensionExtension(); // Ensure the nested extension exists
    }

    private void setupExtensionExtension() {
        super.setupExtension();

        if (this.extensionExtension == null) {
            this.extensionExtension = new HashMap<Object, Object>();
            this.extensionExtension.put(TYPE_KEY, TYPE);
            this.extension.put(EXTENSION_EXTENSION_KEY, this.extensionExtension);
        }
    }

}

/*
 * Stores a polygon's vertex array in the inherited extension map. The setter creates that map on
 * first use and tags it with the type "Polygon"; the getter returns null until then.
 */
package com.evernote.skitchkit.models;

import java.util.HashMap;

public class SkitchDomPolygonImpl extends SkitchDomVectorImpl implements SkitchDomPolygon {

    private static final String VERTICES_KEY = "vertices";

    @Override
    public SkitchDomPoint[] getVertices() {
        return this.extension == null ? null
                : (SkitchDomPoint[]) this.extension.get(VERTICES_KEY);
    }

    @Override
    public void setVertices(SkitchDomPoint[] vertices) {
        this.setupExtension();
        // The array reference itself is stored, so later changes to the caller's array show
        // through getVertices.
        this.extension.put(VERTICES_KEY, vertices);
    }

    /**
     * Initializes the extension object.
     */
    protected void setupExtension() {
        if (this.extension == null) {
            this.extension = new HashMap<Object, Object>();
            this.extension.put(TYPE_KEY, "Polygon");
        }
    }

}

/*
 * Keeps a line's start and end points as entries of the inherited extension map rather than
 * fields. The setters create the map on first use and tag it with the type "Line". The getters
 * return null until then.
 */
package com.evernote.skitchkit.models;

import java.util.HashMap;

public class SkitchDomLineImpl extends SkitchDomVectorImpl implements SkitchDomLine {

    private static final String START_POINT_KEY = "startPoint";
    private static final String END_POINT_KEY = "endPoint";

    @Override
    public SkitchDomPoint getStartPoint() {
        return this.extension == null ? null : (SkitchDomPoint) this.extension.get(START_POINT_KEY);
    }

    @Override
    public void setStartPoint(SkitchDomPoint startPoint) {
        this.setupExtension();
        this.extension.put(START_POINT_KEY, startPoint);
    }

    @Override
    public SkitchDomPoint getEndPoint() {
        return this.extension == null ? null : (SkitchDomPoint) this.extension.get(END_POINT_KEY);
    }

    @Override
    public void setEndPoint(SkitchDomPoint endPoint) {
        this.setupExtension();
        this.extension.put(END_POINT_KEY, endPoint);
    }

    /**
     * Initializes the extension object.
     */
    protected void setupExtension() {
        // Only a missing map is created, so repeated setter calls keep the same map and the type
        // entry is written once.
        if (this.extension == null) {
            this.extension = new HashMap<Object, Object>();
            this.extension.put(TYPE_KEY, "Line");
        }
    }

}

/*
 * Holds a text node's font, family and size; the copy constructor copies both.
 */
package com.evernote.skitchkit.models;

import java.io.Serializable;

/**
 * Font of a text node: family name and size in points.
 */
public class SkitchDomFont implements Serializable {

    private String family;
    private float size;

    public SkitchDomFont() {
    }

    /**
     * Copies the family reference and the size; a null argument throws NullPointerException.
     */
    public SkitchDomFont(SkitchDomFont other) {
        this.family = other.family;
        this.size = other.size;
    }

    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }
}

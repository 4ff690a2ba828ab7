/*
 * Keeps the arrowhead size in the extension map it inherits from lines, beside the type tag that
 * marks the node as an arrow.
 */
package com.evernote.skitchkit.models;

import com.evernote.skitchkit.models.traversal.SkitchDomVisitor;

/**
 * An arrow: a line whose extension also carries the head size and is tagged "Arrow".
 */
public class SkitchDomArrowImpl extends SkitchDomLineImpl implements SkitchDomArrow {

    private static final String ARROW_SIZE_KEY = "toolArrowSize";

    @Override
    public Float getToolArrowSize() {
        // Gives null when no extension map exists yet; a value under the key that is not a Float
        // throws ClassCastException.
        return this.extension == null ? null : (Float) this.extension.get(ARROW_SIZE_KEY);
    }

    @Override
    public void setToolArrowSize(Float size) {
        // The put below relies on setupExtension leaving a map in extension. The type tag is
        // written again on every call.
        this.setupExtension();
        this.extension.put(ARROW_SIZE_KEY, size);
    }

    @Override
    protected void setupExtension() {
        super.setupExtension();
        this.extension.put(TYPE_KEY, "Arrow");
    }

    @Override
    public void acceptVisitor(SkitchDomVisitor visitor) {
        visitor.execute(this);
    }
}

/*
 * Implemented by anything that can hand itself to a SkitchDomVisitor.
 */
package com.evernote.skitchkit.models.traversal;

/**
 * Anything a SkitchDomVisitor can visit.
 */
public interface Traversable {

    void acceptVisitor(SkitchDomVisitor visitor);
}

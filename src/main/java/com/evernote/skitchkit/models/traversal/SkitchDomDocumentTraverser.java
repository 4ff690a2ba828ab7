/*
 * One operation applied to a whole document at once, unlike a visitor, which sees one node at a
 * time.
 */
package com.evernote.skitchkit.models.traversal;

import com.evernote.skitchkit.models.SkitchDomDocument;

/**
 * Changes a whole document in place, such as a rotation of all its elements.
 */
public interface SkitchDomDocumentTraverser {

    void execute(SkitchDomDocument document);
}

/*
 * Starts out reporting the criteria as met and clears that flag for good when it receives a
 * vector, arrow, text or stamp node. Nodes arrive one at a time through checkNodeBasedOnCriteria,
 * and nothing sets the flag back to true, so the result reflects every node the instance has seen.
 */
package com.evernote.skitchkit.models.traversal.criteria;

import com.evernote.skitchkit.models.SkitchDomArrow;
import com.evernote.skitchkit.models.SkitchDomBitmap;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.models.SkitchDomText;
import com.evernote.skitchkit.models.SkitchDomVector;
import com.evernote.skitchkit.models.traversal.SkitchDomVisitor;

/**
 * Criteria that checks for the absence of any annotation whatsoever,
 * set to false upon encountering a vector, arrow, text or stamp node.
 */
public class ZeroAnnotationsExistOnDoc implements SkitchDomVisitor, SkitchDomCriteria {

    private boolean mCriteriaMet = true;

    @Override
    public boolean isCriteriaMet() {
        return mCriteriaMet;
    }

    @Override
    public void checkNodeBasedOnCriteria(SkitchDomNode node) {
        node.acceptVisitor(this);
    }

    @Override
    public void execute(SkitchDomNode node) {

    }

    @Override
    public void execute(SkitchDomVector vector) {
        mCriteriaMet = false;

    }

    @Override
    public void execute(SkitchDomArrow arrow) {
        mCriteriaMet = false;
    }

    /**
     * Bitmaps do not count as annotations. A pass that sees only bitmap and generic nodes keeps
     * the criteria met.
     */
    @Override
    public void execute(SkitchDomBitmap bitmap) {
    }

    @Override
    public void execute(SkitchDomText text) {
        mCriteriaMet = false;
    }

    @Override
    public void execute(SkitchDomStamp stamp) {
        mCriteriaMet = false;
    }
}

/*
 * Counts paragraph-style text nodes and flags any vector, arrow, stamp or non-paragraph text node,
 * which it treats as another annotation. Nodes are fed in one at a time through
 * checkNodeBasedOnCriteria, and the state builds up across calls with no reset, so one instance
 * covers one pass over a document.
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
 * Criteria that prescribes at least 4 lines of plain text
 * and the presence of no other annotation.
 */
public class FourLinesOfPlainTextCriteria implements SkitchDomVisitor, SkitchDomCriteria {

    private static final int MINIMUM_NUMBER_OF_TEXT_LINES = 4;
    /**
     * Only paragraph-style texts raise this count; bitmaps and generic nodes leave both fields
     * unchanged.
     */
    private int mPlainTextCounter = 0;
    private boolean mOtherAnnotExists = false;

    @Override
    public boolean isCriteriaMet() {
        // Any flagged node wins over the count. For example, five paragraphs plus one arrow gives
        // false, while four paragraphs and nothing else gives true.
        return mOtherAnnotExists ? false : mPlainTextCounter >= MINIMUM_NUMBER_OF_TEXT_LINES;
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
        mOtherAnnotExists = true;

    }

    @Override
    public void execute(SkitchDomArrow arrow) {
        mOtherAnnotExists = true;
    }

    @Override
    public void execute(SkitchDomBitmap bitmap) {

    }

    @Override
    public void execute(SkitchDomText text) {
        if (text.getTextStyle() == SkitchDomText.TextStyle.PARAGRAPH_TEXT) {
            mPlainTextCounter++;
        } else {
            mOtherAnnotExists = true;
        }
    }

    @Override
    public void execute(SkitchDomStamp stamp) {
        mOtherAnnotExists = true;
    }
}

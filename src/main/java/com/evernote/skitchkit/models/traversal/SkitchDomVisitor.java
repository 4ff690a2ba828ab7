/*
 * A visitor with one execute overload per node kind. Java picks among overloads by the static type
 * of the argument. A node must call execute(this) from code typed as its own kind for the narrower
 * overload to run.
 */
package com.evernote.skitchkit.models.traversal;

import com.evernote.skitchkit.models.SkitchDomArrow;
import com.evernote.skitchkit.models.SkitchDomBitmap;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.models.SkitchDomText;
import com.evernote.skitchkit.models.SkitchDomVector;

/**
 * Double dispatch over the kinds of document node; each node calls the overload of its own kind.
 */
public interface SkitchDomVisitor {

    /**
     * Taken for nodes whose static type is none of the kinds below.
     */
    void execute(SkitchDomNode node);

    void execute(SkitchDomVector vector);

    void execute(SkitchDomArrow arrow);

    void execute(SkitchDomBitmap bitmap);

    void execute(SkitchDomText text);

    void execute(SkitchDomStamp stamp);
}

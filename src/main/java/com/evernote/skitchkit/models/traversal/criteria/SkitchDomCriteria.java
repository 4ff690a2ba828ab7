/*
 * A stateful test: nodes go to checkNodeBasedOnCriteria first, and isCriteriaMet answers for the
 * nodes seen so far.
 */
package com.evernote.skitchkit.models.traversal.criteria;

import com.evernote.skitchkit.models.SkitchDomNode;

/**
 * A test over the nodes of a document: feed it nodes, then ask whether it is met.
 */
public interface SkitchDomCriteria {

    void checkNodeBasedOnCriteria(SkitchDomNode node);

    boolean isCriteriaMet();
}

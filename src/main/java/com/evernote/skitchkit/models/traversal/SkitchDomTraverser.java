package com.evernote.skitchkit.models.traversal;

import com.evernote.skitchkit.models.SkitchDomNode;

/**
 * Boilerplate that all traversal classes need: traverse the tree structure and call acceptVisitor() on every node.
 */
public abstract class SkitchDomTraverser implements SkitchDomVisitor {

    /* access via every child's accept method */
    protected void traverseNodes(SkitchDomNode skitchDomNode) {

        // Children are visited before their parent (post-order), and the node passed in is never
        // visited itself, only its descendants.
        if (skitchDomNode != null) {
            if (skitchDomNode.getChildren() != null) {
                for (SkitchDomNode node : skitchDomNode.getChildren()) {
                    traverseNodes(node);
                    node.acceptVisitor(this);
                }
            }
        }
    }
}

/*
 * Gathers the markup nodes of a document into a fresh list. getEraseableNodes resets the list and
 * walks the document through the inherited traverseNodes. The type-specific execute callbacks then
 * append vectors, arrows, texts, stamps and bitmaps of type Pixelation. Because the method is
 * synchronized, only one call at a time fills and returns the shared list.
 */
package com.evernote.skitchkit.models.traversal;

import com.evernote.skitchkit.models.SkitchDomArrow;
import com.evernote.skitchkit.models.SkitchDomBitmap;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.models.SkitchDomText;
import com.evernote.skitchkit.models.SkitchDomVector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Collects the markup of a document (vectors, arrows, text, stamps and pixelation patches), leaving
 * the background pictures out.
 */
public class SkitchEraseMarkupTraverser extends SkitchDomTraverser {

    private List<SkitchDomNode> nodes;

    public synchronized Collection<SkitchDomNode> getEraseableNodes(SkitchDomDocument document) {
        nodes = new ArrayList<SkitchDomNode>();
        traverseNodes(document);
        return nodes;
    }

    /**
     * Nodes with no more specific overload here add nothing.
     */
    @Override
    public void execute(SkitchDomNode node) {
    }

    @Override
    public void execute(SkitchDomVector vector) {
        nodes.add(vector);
    }

    @Override
    public void execute(SkitchDomArrow arrow) {
        nodes.add(arrow);
    }

    @Override
    public void execute(SkitchDomBitmap bitmap) {
        // Only bitmaps of type Pixelation count as markup; every other bitmap stays out of the
        // result.
        if ("Pixelation".equals(bitmap.getType())) {
            nodes.add(bitmap);
        }
    }

    @Override
    public void execute(SkitchDomText text) {
        nodes.add(text);
    }

    @Override
    public void execute(SkitchDomStamp stamp) {
        nodes.add(stamp);
    }
}

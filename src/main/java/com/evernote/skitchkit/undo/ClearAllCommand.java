/*
 * Records, for each page of a multipage document, the page and its erasable markup at
 * construction, and removes nothing then. redo removes every recorded node from its page and undo
 * adds them back, so the clear itself happens on the first redo. The recorded lists are fixed at
 * construction, so markup added later is never touched.
 */
package com.evernote.skitchkit.undo;

import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchMultipageDomDocument;
import com.evernote.skitchkit.models.traversal.SkitchEraseMarkupTraverser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Clears the markup of every page of a multipage document; undo puts it back.
 */
public final class ClearAllCommand implements Undoable {

	/**
	 * Parallel to markup: index i of both lists belongs to the same page.
	 */
	private final List<SkitchDomDocument> pages = new ArrayList<SkitchDomDocument>();
	private final List<Collection<SkitchDomNode>> markup = new ArrayList<Collection<SkitchDomNode>>();

	public ClearAllCommand(SkitchMultipageDomDocument document) {
		// A null document or null child list leaves both lists empty, so undo and redo do nothing.
		if (document != null && document.getChildren() != null) {
			SkitchEraseMarkupTraverser traverser = new SkitchEraseMarkupTraverser();
			// Children that are not pages are skipped and get no entry in either list.
			for (SkitchDomNode child : document.getChildren()) {
				if (child instanceof SkitchDomDocument) {
					pages.add((SkitchDomDocument) child);
					// One traverser serves every page, since each call returns a new list.
					markup.add(traverser.getEraseableNodes((SkitchDomDocument) child));
				}
			}
		}
	}

	@Override
	public void undo() {
		for (int i = 0; i < pages.size(); i++) {
			for (SkitchDomNode node : markup.get(i)) {
				// Re-adds the nodes in the order they were collected.
				pages.get(i).add(node);
			}
		}
	}

	@Override
	public void redo() {
		for (int i = 0; i < pages.size(); i++) {
			for (SkitchDomNode node : markup.get(i)) {
				// Removes the very node objects recorded at construction, the same ones undo adds.
				pages.get(i).remove(node);
			}
		}
	}

	@Override
	public boolean isPersistent() {
		// Always persistent and visible, never replacing or rotating, and without a label.
		return true;
	}

	@Override
	public boolean isReplacing() {
		return false;
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public boolean isRotating() {
		return false;
	}

	@Override
	public String getLabel() {
		return null;
	}
}

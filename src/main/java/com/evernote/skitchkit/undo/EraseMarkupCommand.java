/*
 * Undo entry for erasing markup from a document. The constructor asks SkitchEraseMarkupTraverser
 * once for the document's erasable nodes. Redo removes exactly those nodes and undo adds them
 * back.
 */
package com.evernote.skitchkit.undo;

import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.traversal.SkitchEraseMarkupTraverser;

import java.util.Collection;

public final class EraseMarkupCommand implements Undoable {
	private Collection<SkitchDomNode> eraseableNodes;
	private SkitchDomDocument document;

	public EraseMarkupCommand(SkitchDomDocument document) {
		// The collection is gathered here, before anything is erased, so it reflects the document
		// as it stood at construction. Nodes added later are never touched, and nothing is erased
		// until redo runs.
		SkitchEraseMarkupTraverser traverser = new SkitchEraseMarkupTraverser();
		eraseableNodes = traverser.getEraseableNodes(document);
		this.document = document;
	}

	@Override
	public final boolean isReplacing() {
		return false;
	}

	@Override
	public final void redo() {
		// Redo removes exactly the collected nodes and undo adds them back, in the collection's
		// iteration order.
		for (SkitchDomNode node : eraseableNodes) {
			document.remove(node);
		}

	}

	@Override
	public final void undo() {
		for (SkitchDomNode node : eraseableNodes) {
			document.add(node);
		}

	}

	@Override
	public final boolean isVisible() {
		return false;
	}

	@Override
	public final boolean isRotating() {
		return false;
	}

	@Override
	public final boolean isPersistent() {
		return true;
	}

	@Override
	public final String getLabel() {
		return null;
	}
}

/*
 * Undo entry for adding one node to a document. Redo adds the node and undo removes it, and each
 * is skipped when the document or the node is null. The constructor only stores them and changes
 * nothing.
 */
package com.evernote.skitchkit.undo;

import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomNode;

public final class NodeInsertCommand implements Undoable {
	private SkitchDomNode node;
	private SkitchDomDocument document;

	public NodeInsertCommand(SkitchDomDocument document, SkitchDomNode node) {
		this.document = document;
		this.node = node;
	}

	@Override
	public final boolean isReplacing() {
		return false;
	}

	@Override
	public final void undo() {
		if (document != null && node != null) {
			document.remove(node);
		}
	}

	@Override
	public final void redo() {
		if (document != null && node != null) {
			document.add(node);
		}
	}

	@Override
	public final boolean isVisible() {
		return true;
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

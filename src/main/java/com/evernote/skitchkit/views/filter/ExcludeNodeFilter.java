package com.evernote.skitchkit.views.filter;

import com.evernote.skitchkit.models.SkitchDomNode;

/**
 * A node filter that always rejects a single node.
 */
public final class ExcludeNodeFilter implements NodeFilter {
	private SkitchDomNode excludedNode = null;

	/** {@inheritDoc} */
	@Override
	public final boolean accepts(final SkitchDomNode node) {
		// Comparison is by reference, so an equal but distinct node is still accepted; with no
		// node set, every non-null node passes.
		return node != excludedNode;
	}

	/**
	 * Sets the node to be rejected.
	 *
	 * @param node The node to be rejected.
	 */
	public final void setExcludedNode(final SkitchDomNode node) {
		this.excludedNode = node;
	}
}

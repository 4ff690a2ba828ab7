package com.evernote.skitchkit.views.filter;

import com.evernote.skitchkit.models.SkitchDomNode;

/**
 * Interface allowing callers to specify which dom nodes should be traversed,
 * and which ones should not.
 */
public interface NodeFilter {

	/**
	 * Determine if a node should be part of traversal or not.
	 *
	 * @param node The dom node to be filtered.
	 *
	 * @return Return true if the node should be traversed.
	 *         Return false if the node should be excluded.
	 */
	boolean accepts(final SkitchDomNode node);
}

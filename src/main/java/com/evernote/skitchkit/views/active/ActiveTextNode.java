/*
 * Combines the text-content contract and the active-node contract in one type.
 */
package com.evernote.skitchkit.views.active;

import com.evernote.skitchkit.models.ContainsSkitchText;

public interface ActiveTextNode extends ContainsSkitchText, ActiveNode {
}

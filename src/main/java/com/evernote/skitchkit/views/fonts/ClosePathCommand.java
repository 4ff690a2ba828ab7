package com.evernote.skitchkit.views.fonts;

import com.c.c.f.bw;

/**
 * A vector path command that closes a shape.
 */
public final class ClosePathCommand extends PathCommand {
	/** {@inheritDoc} */
	@Override
	public final void apply(final bw g) {
		// A null context is ignored.
		if (g != null) {
			g.p();
		}
	}
}

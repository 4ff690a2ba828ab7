package com.evernote.skitchkit.views.fonts;

/**
 * A factory for creating GraphicsStateSetters.
 */
public final class GraphicsStateSetterFactory {
	/**
	 * Creates a GraphicsStateSetter.
	 *
	 * @return A GraphicsStateSetter.
	 */
	public static GraphicsStateSetter create() {
		// Every call returns a new instance, so callers never share state through it.
		return new DefaultGraphicsStateSetter();
	}
}

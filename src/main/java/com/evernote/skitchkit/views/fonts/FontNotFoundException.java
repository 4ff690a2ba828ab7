package com.evernote.skitchkit.views.fonts;

/**
 * An exception is thrown when a requested font can't be found due to
 * it not existing, our library doesn't support the font, etc.
 */
public final class FontNotFoundException extends Exception { }

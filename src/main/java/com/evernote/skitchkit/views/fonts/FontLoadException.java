package com.evernote.skitchkit.views.fonts;

/**
 * An exception that is thrown when we can't load a PDF file.
 */
public final class FontLoadException extends Exception { }

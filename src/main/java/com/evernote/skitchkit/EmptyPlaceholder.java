/*
 * Declares a public final class with no fields or methods.
 */
package com.evernote.skitchkit;

public final class EmptyPlaceholder {
}

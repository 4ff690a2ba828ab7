/*
 * Checked exception with no message, thrown when a premium prompt cannot be built.
 */
package com.evernote.markup.trial.gate;

public final class FeatureUnavailableException extends Exception {
}

package com.evernote.skitchkit.container;

/**
 * Thrown when attempting to extract an invalid container file.
 */
public final class InvalidContainerException extends Exception {

}

package com.evernote;

/**
 * Empty placeholder class.
 */
public final class Placeholder {

}

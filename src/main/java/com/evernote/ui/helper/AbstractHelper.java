package com.evernote.ui.helper;

/**
 * Base of the objects that a web view's page calls through its JavaScript interface.
 */
public abstract class AbstractHelper {
}

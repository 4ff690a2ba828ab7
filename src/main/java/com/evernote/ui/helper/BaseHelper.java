/*
 * Empty abstract base class with no members or behaviour of its own.
 */
package com.evernote.ui.helper;

public abstract class BaseHelper {
}

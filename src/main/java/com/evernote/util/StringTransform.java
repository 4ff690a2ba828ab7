package com.evernote.util;

/**
 * Intended for simple callback-style string transformation
 */
public interface StringTransform {
    /**
     * Implementations take one string and return its transformed form.
     */
    public String transform(String s);
}

package com.evernote.skitchkit.render;

/**
 * Refers to the shape a stamp tool puts down by default.
 */
public interface StampDrawerRef {
}

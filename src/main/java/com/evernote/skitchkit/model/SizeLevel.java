package com.evernote.skitchkit.model;

/** Used to define the size of an object. */
public enum SizeLevel
{
    /**
     * Order runs from smallest to largest; providers map unknown values to MEDIUM.
     */
    SMALL,
    MEDIUM,
    LARGE,
    XLARGE,
    XXLARGE,
}

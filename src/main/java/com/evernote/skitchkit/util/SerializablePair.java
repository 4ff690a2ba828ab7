package com.evernote.skitchkit.util;

import android.util.Pair;

import java.io.Serializable;

/**
 * Serializable only when both elements are; the bounds enforce that at compile time.
 */
public final class SerializablePair<F extends Serializable, S extends Serializable>
        extends Pair<F, S>
        implements Serializable
{
    public SerializablePair( F first, S second )
    {
        super( first, second );
    }
}

package com.evernote.skitchkit.util;

import java.io.Serializable;

/**
 * Serializable only when both elements are; the bounds enforce that at compile time. The pair
 * holds its own fields, as android.util.Pair is not serializable and has no no-argument constructor.
 */
public final class SerializablePair<F extends Serializable, S extends Serializable>
        implements Serializable
{
    public final F first;
    public final S second;

    public SerializablePair( F first, S second )
    {
        this.first = first;
        this.second = second;
    }
}

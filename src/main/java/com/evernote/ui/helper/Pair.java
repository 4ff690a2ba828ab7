/*
 * A generic immutable pair that can serve as a map key. equals compares both members with their
 * own equals. hashCode mixes the two member hashes with 31 from a seed of 17, so equal pairs
 * always get equal hashes.
 */
package com.evernote.ui.helper;

/**
 * Immutable pair compared by value.
 */
public final class Pair<F, S>
{
    public final F first;
    public final S second;

    public Pair(F f, S s)
    {
        first = f;
        second = s;
    }

    @Override
    public final boolean equals(Object o)
    {
        if (o == this)
            return true;

        if (o instanceof Pair)
        {
            // Raw type, so the members are compared as plain Objects. A Pair<String, Integer>
            // therefore equals a Pair<Object, Object> that holds equal values.
            Pair p;

            try
            {
                p = (Pair) o;
            }
            catch (ClassCastException ex)
            {
                return false;
            }
            // Null members throw here and in hashCode.
            if (!first.equals(p.first) || !second.equals(p.second))
                return false;

            return true;
        }

        return false;
    }

    @Override
    public final int hashCode()
    {
        // Example: (17 * 31 + h1) * 31 + h2.
        int h = 17;
        h *= 31;

        h += first.hashCode();

        h *= 31;

        h += second.hashCode();

        return h;
    }

}

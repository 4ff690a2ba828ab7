/*
 * A serializable stamp source whose getter returns its list field as it is, not a copy, so callers
 * share that list.
 */
package com.evernote.skitchkit.render;

import com.evernote.skitchkit.models.SkitchDomStamp;

import java.io.Serializable;
import java.util.List;

public class StampList implements StampSource, Serializable
{
    public List<SkitchDomStamp> getStamps()
    {
        return stamps;
    }

    private List<SkitchDomStamp> stamps;
}

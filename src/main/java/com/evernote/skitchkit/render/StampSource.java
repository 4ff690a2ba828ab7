/*
 * Supplies a list of stamp nodes. StampList is one implementation of it.
 */
package com.evernote.skitchkit.render;

import com.evernote.skitchkit.models.SkitchDomStamp;

import java.util.List;

public interface StampSource
{
    public List<SkitchDomStamp> getStamps();
}

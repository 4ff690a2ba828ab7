/*
 * Groups stamp sources with a renderer and a default stamp shape.
 */
package com.evernote.skitchkit.render;

import java.util.List;

public interface StampTool
{
    public List<StampSource> getItems();

    public StampRenderer getRenderer();

    public StampDrawerRef getDefaultShape();
}

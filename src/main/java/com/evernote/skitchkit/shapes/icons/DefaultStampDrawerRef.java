package com.evernote.skitchkit.shapes.icons;

import com.evernote.skitchkit.render.StampDrawerRef;

/**
 * The stamp tool's default shape: the first stamp of the set.
 */
public final class DefaultStampDrawerRef implements StampDrawerRef {
}

/*
 * An Undoable that also reports a RectF for the area it covers.
 */
package com.evernote.skitchkit.undo;

import android.graphics.RectF;

public interface BoundedCommand extends Undoable {

    RectF getBounds();

}

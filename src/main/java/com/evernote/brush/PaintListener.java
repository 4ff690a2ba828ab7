/*
 * Declares no methods; Painter only null-checks its listener before notifying.
 */
package com.evernote.brush;

public interface PaintListener {

}

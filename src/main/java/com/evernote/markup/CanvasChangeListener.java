/*
 * Callbacks fired when the canvas color, size or drawing tool changes.
 */
package com.evernote.markup;

public interface CanvasChangeListener {
    void onColorChanged();

    void onSizeChanged();

    void onToolChanged();
}

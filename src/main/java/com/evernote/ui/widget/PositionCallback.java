package com.evernote.ui.widget;

/**
 * Position callback interface
 */
public interface PositionCallback {

    /*
     * Position changed
     */
    public void onPositionChanged(int newPosition);
}

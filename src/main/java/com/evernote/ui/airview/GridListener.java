/*
 * Callback pair for showing and hiding the preview grid.
 */
package com.evernote.ui.airview;

public interface GridListener
{
    public abstract void hide();

    public abstract void show();
}

/*
 * A callback interface whose single method receives an int when an item changes.
 */
package com.evernote.ui;

public interface OnItemChangeListener
{

    public abstract void onItemChanged(int i);
}

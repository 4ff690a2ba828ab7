/*
 * Callbacks ReadModeBar sends for taps on its edit button and its title.
 */
package com.evernote.markup.views;

public interface ReadModeBarListener {

    public void onEditClicked();

    public void onTitleClicked();
}

/*
 * A mutable holder that pairs a value with its position and a selection flag.
 */
package com.evernote.ui.widget;

final class ItemEntry {

    int position;
    Object value;
    boolean selected;

}

/*
 * Item holder that also keeps the click listener bound to its row.
 */
package com.evernote.ui.helper;

public final class NotebookChildHolder
        extends NotebookItemHolder
{
    ActionClickListener actionListener;
}

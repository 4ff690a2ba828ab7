/*
 * Group item for one notebook stack, holding that stack's notebooks as children.
 */
package com.evernote.ui.helper;

public final class StackGroup
        extends NotebookGroup
{
    final NotebookList notebookList4;

    public StackGroup(NotebookList list)
    {
        super(list);
        this.notebookList4 = this.notebookList2;
    }
}

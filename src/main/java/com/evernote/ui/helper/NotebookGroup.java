/*
 * Notebook item that carries child items, so stacks can hold notebooks under a single row.
 */
package com.evernote.ui.helper;

import java.util.ArrayList;
import java.util.List;

public abstract class NotebookGroup
        extends NotebookItem2
{
    final NotebookList notebookList2;
    /**
     * getItems appends each stacked notebook to its stack's children list.
     */
    public List<NotebookItem2> children = new ArrayList();

    public NotebookGroup(NotebookList list)
    {
        super(list);
        this.notebookList2 = this.notebookList;
    }
}

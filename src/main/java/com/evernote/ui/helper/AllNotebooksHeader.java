/*
 * Group item that NotebookList.getItems always places first in its item list.
 */
package com.evernote.ui.helper;

public class AllNotebooksHeader
        extends NotebookGroup
{
    final NotebookList notebookList3;

    public AllNotebooksHeader(NotebookList list)
    {
        super(list);
        this.notebookList3 = this.notebookList2;
    }
}

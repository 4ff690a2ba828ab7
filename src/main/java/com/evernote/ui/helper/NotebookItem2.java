/*
 * Holds one notebook's values for display, filled from a row of the notebook cursor. Equality and
 * the hash code depend on guid and on the runtime class. Because of that, a group and a plain
 * notebook with the same guid are never equal.
 */
package com.evernote.ui.helper;

public class NotebookItem2 extends SortableItem
{
    final NotebookList notebookList;
    public String guid;
    /**
     * Set by getItems and false only for the last cursor row.
     */
    public boolean notLast;
    public String name;
    public int noteCount;
    public boolean offline;
    public String stack;
    public boolean dirty;
    public int sharedCount;
    public boolean published;
    public boolean cachedOffline;
    public long size;
    /**
     * The row index in the notebook cursor, not the index in the built item list, which also holds
     * header and stack rows.
     */
    public int position;

    public NotebookItem2(NotebookList notebookList)
    {
        super(notebookList);
        this.notebookList = notebookList;
    }

    public NotebookItem2(NotebookList notebookList,
                         String name, String guid, int noteCount,  boolean offline, String stack, boolean dirty)
    {
        super(notebookList);
        this.notebookList = notebookList;
        this.name = name;
        this.guid = guid;
        this.noteCount = noteCount;
        this.offline = offline;
        this.stack = stack;
        this.dirty = dirty;
    }

    /**
     * Reports every pair as equal in order, so ordering comes from the cursor's sort clause.
     */
    @Override
    public int compareTo(Object another)
    {
        return 0;
    }

    @Override
    public boolean equals(Object another)
    {
        // Only objects of exactly the same class can match. Both this guid and the argument must
        // be non-null for the comparison to run.
        if(another.getClass().getName().equals(getClass().getName())) {
            return this.guid.equals(((NotebookItem2) another).guid);
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        return this.guid.hashCode() + getClass().hashCode();
    }
}

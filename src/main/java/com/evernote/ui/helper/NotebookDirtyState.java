package com.evernote.ui.helper;

/**
 * Structure to hold state of notebook
 *
 **/
public final class NotebookDirtyState
{
    /** The row id of the notebook **/
    public int rowId;
    /** The notebook name **/
    public String name;
    /** The guid or look up key **/
    public String guid;
    /** Flag for dirty state **/
    public boolean dirty;
}

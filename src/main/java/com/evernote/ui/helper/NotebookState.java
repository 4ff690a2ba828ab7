package com.evernote.ui.helper;

/**
 * Structure to hold state of notebook size and offlien status
 *
 **/
public final class NotebookState
{
    /** Offline status **/
    public boolean offline = false;
    /** Size **/
    public long size = 0;
}

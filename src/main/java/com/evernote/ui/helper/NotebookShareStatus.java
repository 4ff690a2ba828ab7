package com.evernote.ui.helper;

/**
 * Structure enumerate the status regarding sharing a notebook
 *
 **/
public enum NotebookShareStatus
{
    /** Error or inderterminant state **/
    NONE,
    /** Really not shared in any form **/
    PRIVATE,
    /** Published **/
    WORLD,
    /** Shared with other users **/
    SHARED
}

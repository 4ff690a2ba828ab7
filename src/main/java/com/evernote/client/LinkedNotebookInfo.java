/*
 * Mutable holder that bundles a linked notebook with the shared notebook and notebook fetched for
 * it; the constructor sets only linkedNotebook and callers fill the other public fields.
 */
package com.evernote.client;

/**
 * <p>
 * holder for data associated with a linked notebook
 * </p>
 */
public final class LinkedNotebookInfo {
    public com.evernote.edam.type.SharedNotebook sharedNotebook;
    public com.evernote.edam.type.Notebook notebook;
    public String name;
    public com.evernote.edam.type.LinkedNotebook linkedNotebook;

    public LinkedNotebookInfo(com.evernote.edam.type.LinkedNotebook linkedNotebook) {
        this.linkedNotebook = linkedNotebook;
    }

    @Override
    public final String toString() {
        // Only non-null parts are appended, with no separator between them; a holder with every
        // field null prints as an empty string.
        StringBuilder buffer = new StringBuilder("");
        if (sharedNotebook != null) {
            buffer.append("sharedNotebook.getUsername=").append(sharedNotebook.d());
        }
        if (notebook != null) {
            buffer.append("sharedNotebook.getName=").append(notebook.b());
        }
        if (linkedNotebook != null) {
            buffer.append("linkedNotebook.getShareName=").append(linkedNotebook.a());
        }
        return buffer.toString();
    }
}

/*
 * Plain value holder for a task entry: the constructor sets title, priority, details and checked
 * state, and leaves label null.
 */
package com.evernote.ui;

/*Value holder owned by the note view fragment. */
final class NoteViewTaskInfo {

    final NoteViewFragment fragment;

    public String title;
    public int priority;
    String details;
    public boolean checked;
    public String label;

    NoteViewTaskInfo(NoteViewFragment fragment, String s, int i, String s1, boolean flag) {
        this.fragment = fragment;
        title = s;
        priority = i;
        details = s1;
        checked = flag;
    }
}

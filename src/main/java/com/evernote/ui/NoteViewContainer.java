/*
 * Loads the item list of the advanced search selector for its listType: types 0 and 1 build a
 * cursor and read from it, types 2 to 5 load static items, and other values load nothing. It then
 * updates the multi-select state and posts NoteViewNestedRefreshRunnable to the fragment's
 * handler.
 */
package com.evernote.ui;

final class NoteViewContainer implements Runnable {
    final AdvanceSearchSelectorFragment fragment;

    NoteViewContainer(AdvanceSearchSelectorFragment advanceSearchSelectorFragment) {
        this.fragment = advanceSearchSelectorFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.fragment.listType == 1 || this.fragment.listType == 0) {
            this.fragment.createCursor();
        }
        switch (this.fragment.listType) {
            case 0:
            case 1:
                this.fragment.readCursorItems();
                break;
            case 2:
                this.fragment.loadStaticItems();
                break;
            case 3:
                this.fragment.loadStaticItems();
                break;
            case 4:
                this.fragment.loadStaticItems();
                break;
            case 5:
                this.fragment.loadStaticItems();
                break;
        }
        this.fragment.updateMultiSelect();
        this.fragment.handler.post(new NoteViewNestedRefreshRunnable(this));
    }
}

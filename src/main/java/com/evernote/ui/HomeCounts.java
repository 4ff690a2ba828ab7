/*
 * Plain mutable holder with no methods. Every count starts at -1 and premiumPending starts false,
 * so a sender only needs to set the values it has.
 */
package com.evernote.ui;

/**
 * Item counts for the home list, passed from HomeFragment to HomeFragmentHandler in message 2.
 * A negative count means unknown and leaves the shown count as it was.
 */
final class HomeCounts {
    int notesCount = -1;
    int notebooksCount = -1;
    int linkedNotebooksCount = -1;
    int tagsCount = -1;
    int placesCount = -1;
    int skitchCount = -1;
    int snoteCount = -1;
    boolean premiumPending;
}

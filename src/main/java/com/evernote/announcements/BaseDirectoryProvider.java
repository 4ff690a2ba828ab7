/*
 * Supplies a directory as a File, and implementations may fail with IOException.
 */
package com.evernote.announcements;

/** Gives the directory the announcements module keeps its files in. */
interface BaseDirectoryProvider {
    java.io.File getDirectory() throws java.io.IOException;
}

/*
 * Checked exception that RollingFileAppender.open throws when external storage is not mounted; its
 * reportError skips it.
 */
package com.evernote.logging;

final class StorageUnavailableException extends Exception {
    public StorageUnavailableException() {
        super();
    }
}

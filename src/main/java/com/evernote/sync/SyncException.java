/*
 * A checked Thrift exception that carries only a message.
 */
package com.evernote.sync;

import com.evernote.thrift.TException;

/** The service could not be reached or answered out of turn during a session or a sync. */
public class SyncException extends TException {

    public SyncException(String message) {
        super(message);
    }
}

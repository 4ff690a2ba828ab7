// Stands in for the service API library's thrift protocol error.
package com.evernote.thrift.protocol;

import com.evernote.thrift.TException;

public class TProtocolException extends TException {
    public final int type;

    public TProtocolException(String message, byte type) {
        super(message);
        this.type = type;
    }
}

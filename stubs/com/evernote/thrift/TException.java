// Stands in for the service API library's thrift exception base.
package com.evernote.thrift;

public class TException extends Exception {
    public TException() {}
    public TException(String message) { super(message); }
    public TException(Throwable cause) { super(cause); }
}

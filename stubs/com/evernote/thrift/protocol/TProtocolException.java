// Stands in for the Thrift runtime of the service API library: malformed data on the wire.
package com.evernote.thrift.protocol;

import com.evernote.thrift.TException;

public class TProtocolException extends TException {
  public TProtocolException(String message) {
    super(message);
  }

  /**
   * The type is dropped here; Thrift's TProtocolException keeps a type code that getType returns.
   */
  public TProtocolException(String message, byte type) {
    super(message);
  }
}

package com.evernote.thrift.transport;

import com.evernote.thrift.TException;

public final class TTransportException extends TException
{
  /**
   * Stays 0 for every constructor except the byte one.
   */
  protected int type = 0;
  private static final long serialVersionUID = 1L;

  public TTransportException() {
    super();
  }

  /**
   * The reason byte is not stored; every instance made here gets type 3.
   */
  public TTransportException(byte reason) {
    super();
    // the argument is ignored; the type is always set to 3
    this.type = 3;
  }

  public TTransportException(String message) {
    super(message);
  }

  public TTransportException(Throwable cause) {
    super(cause);
  }
}

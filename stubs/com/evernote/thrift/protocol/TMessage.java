// Stands in for the Thrift runtime of the service API library: a message header.
package com.evernote.thrift.protocol;

public class TMessage {
  public final String a;
  /** Message type: 1 call, 2 reply, 3 exception. */
  public final byte b;
  /** Sequence number. */
  public final int c;

  public TMessage(String name, byte type, int seqid) {
    a = name;
    b = type;
    c = seqid;
  }
}

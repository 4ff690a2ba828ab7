// Stands in for the Thrift runtime of the service API library: an error the server sends back.
package com.evernote.thrift;

import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.protocol.TProtocolUtil;

public class TApplicationException extends TException {
  public final int type;

  public TApplicationException(int type, String message) {
    super(message);
    this.type = type;
  }

  /** Reads the exception struct: field 1 the message, field 2 the type. */
  public static TApplicationException a(TProtocol in) throws TException {
    String message = null;
    int type = 0;
    in.readStructBegin();
    for (TField f = in.readFieldBegin(); f.type != 0; f = in.readFieldBegin()) {
      if (f.id == 1 && f.type == 11) {
        message = in.readString();
      } else if (f.id == 2 && f.type == 8) {
        type = in.readI32();
      } else {
        TProtocolUtil.skip(in, f.type);
      }
    }
    return new TApplicationException(type, message);
  }

  public void write(TProtocol out) throws TException {
    if (getMessage() != null) {
      out.writeFieldBegin(new TField("message", (byte) 11, (short) 1));
      out.writeString(getMessage());
    }
    out.writeFieldBegin(new TField("type", (byte) 8, (short) 2));
    out.writeI32(type);
    out.writeFieldStop();
  }
}

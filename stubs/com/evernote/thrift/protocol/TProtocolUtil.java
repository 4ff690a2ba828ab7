// Stands in for the Thrift runtime of the service API library: skips a value of any type.
package com.evernote.thrift.protocol;

import com.evernote.thrift.TException;
import com.evernote.thrift.header.TypedSize;

public final class TProtocolUtil {
  private TProtocolUtil() {
  }

  public static void a(TProtocol in, byte type) throws TException {
    skip(in, type);
  }

  public static void skip(TProtocol in, byte type) throws TException {
    switch (type) {
      case 2: in.readBool(); break;
      case 3: in.readByte(); break;
      case 4: in.readDouble(); break;
      case 6: in.readI16(); break;
      case 8: in.readI32(); break;
      case 10: in.readI64(); break;
      case 11: in.readBinary(); break;
      // Unlike Thrift, which also calls readStructBegin, readFieldEnd and readStructEnd, this stub
      // reads only the field headers.
      case 12:
        for (TField f = in.readFieldBegin(); f.type != 0; f = in.readFieldBegin()) {
          skip(in, f.type);
        }
        break;
      case 13: {
        TMap m = in.readMapBegin();
        for (int i = 0; i < m.size; i++) {
          skip(in, m.keyType);
          skip(in, m.valueType);
        }
        break;
      }
      case 14:
      case 15: {
        TypedSize l = in.readListBegin();
        for (int i = 0; i < l.size; i++) {
          skip(in, l.type);
        }
        break;
      }
      default:
        throw new TProtocolException("Unknown type " + type);
    }
  }
}

// Stands in for the service API library's thrift skip helper.
package com.evernote.thrift.protocol;

import com.evernote.thrift.TException;

public final class TProtocolUtil {
    private TProtocolUtil() {}

    /** Reads past one value of the given wire type. */
    public static void skip(TProtocol p, byte type) throws TException {
        switch (type) {
            case 2: case 3: p.skipBytes(1); break;
            case 6: p.skipBytes(2); break;
            case 8: p.skipBytes(4); break;
            case 4: case 10: p.skipBytes(8); break;
            case 11: p.readString(); break;
            case 12:
                for (TField f = p.readFieldBegin(); f.type != 0; f = p.readFieldBegin()) skip(p, f.type);
                break;
            case 13: {
                byte k = p.readByte(), v = p.readByte();
                for (int i = p.readI32(); i > 0; i--) { skip(p, k); skip(p, v); }
                break;
            }
            case 14: case 15: {
                TList l = p.readListBegin();
                for (int i = 0; i < l.size; i++) skip(p, l.elemType);
                break;
            }
            default: throw new TProtocolException("Unknown type " + type, (byte) 1);
        }
    }
}

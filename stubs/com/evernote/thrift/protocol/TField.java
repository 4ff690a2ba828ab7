// Stands in for the service API library's thrift field header (b and c are its other names for type and id).
package com.evernote.thrift.protocol;

public final class TField {
    public final String name;
    public final byte type, b;
    public final short id, c;

    public TField(String name, byte type, short id) {
        this.name = name;
        this.type = this.b = type;
        this.id = this.c = id;
    }
}

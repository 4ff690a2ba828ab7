// Stands in for the service API library's thrift list header (b is its other name for size).
package com.evernote.thrift.protocol;

public final class TList {
    public final byte elemType;
    public final int size, b;

    public TList(byte elemType, int size) {
        this.elemType = elemType;
        this.size = this.b = size;
    }
}

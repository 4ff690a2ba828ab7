// Stands in for the service API library's thrift struct descriptor.
package com.evernote.thrift.protocol;

public final class TStruct {
    public final String name;

    public TStruct(String name) { this.name = name; }
}

// Stands in for the Thrift runtime of the service API library: marks a generated struct.
package com.evernote.thrift;

public interface TBase<T> {
}

// Stands in for the service API library's thrift struct marker.
package com.evernote.thrift;

public interface TBase<T> {}

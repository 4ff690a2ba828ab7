// Stands in for the Thrift runtime of the service API library: marks a generated struct (serializable, as Thrift's is).
package com.evernote.thrift;

/**
 * Declares no methods here, unlike Thrift's TBase, which declares read and write.
 */
public interface TBase<T> extends java.io.Serializable {
}

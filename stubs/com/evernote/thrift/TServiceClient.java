// Stands in for the Thrift runtime of the service API library: a service client.
package com.evernote.thrift;

import com.evernote.thrift.protocol.TProtocol;

/**
 * Thrift's TServiceClient also has an input-protocol getter.
 */
public interface TServiceClient {
  /** The output protocol. */
  TProtocol a();
}

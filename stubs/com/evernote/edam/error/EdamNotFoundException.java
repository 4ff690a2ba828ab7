// Stands in for the service API library (EDAMNotFoundException): an object the service lacks.
package com.evernote.edam.error;

import com.evernote.thrift.TException;
import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.protocol.TProtocolUtil;

/**
 * Unchecked in this stub, while the library's is a checked exception, so callers here need neither
 * catch nor declare it.
 */
public class EdamNotFoundException extends RuntimeException {
  private String identifier;
  private String key;

  public EdamNotFoundException() {
  }

  public EdamNotFoundException(String identifier, String key) {
    super(identifier + " " + key);
    this.identifier = identifier;
    this.key = key;
  }

  public String getIdentifier() {
    return identifier;
  }

  public String a() {
    return identifier;
  }

  public String getKey() {
    return key;
  }

  /** Reads field 1 (the identifier) and field 2 (the key). */
  public void read(TProtocol in) throws TException {
    in.readStructBegin();
    for (TField f = in.readFieldBegin(); f.type != 0; f = in.readFieldBegin()) {
      if (f.id == 1 && f.type == 11) {
        identifier = in.readString();
      } else if (f.id == 2 && f.type == 11) {
        key = in.readString();
      } else {
        TProtocolUtil.skip(in, f.type);
      }
    }
  }
}

// Stands in for the service API library (EDAMSystemException): a failure inside the service.
package com.evernote.edam.error;

import com.evernote.thrift.TException;
import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.protocol.TProtocolUtil;

public class SystemException extends RuntimeException {
  private EdamErrorCode errorCode;
  private String parameter;

  public SystemException() {
  }

  public SystemException(EdamErrorCode errorCode) {
    this(errorCode, null);
  }

  public SystemException(EdamErrorCode errorCode, String parameter) {
    super(errorCode + " " + parameter);
    this.errorCode = errorCode;
    this.parameter = parameter;
  }

  public EdamErrorCode getErrorCode() {
    return errorCode;
  }

  public EdamErrorCode a() {
    return errorCode;
  }

  /** Seconds to wait before the next call when the rate limit was reached. */
  public int getRateLimitDuration() {
    // Always 60 in this stub; the library's gives the duration the service sent in field 3 of the
    // exception, which read here skips.
    return 60;
  }

  public String getParameter() {
    return parameter;
  }

  public String b() {
    return parameter;
  }

  @Override
  public String getMessage() {
    return errorCode + " " + parameter;
  }

  /** Reads field 1 (the error code) and field 2 (the parameter). */
  public void read(TProtocol in) throws TException {
    in.readStructBegin();
    for (TField f = in.readFieldBegin(); f.type != 0; f = in.readFieldBegin()) {
      if (f.id == 1 && f.type == 8) {
        errorCode = EdamErrorCode.findByValue(in.readI32());
      } else if (f.id == 2 && f.type == 11) {
        parameter = in.readString();
      } else {
        TProtocolUtil.skip(in, f.type);
      }
    }
  }
}

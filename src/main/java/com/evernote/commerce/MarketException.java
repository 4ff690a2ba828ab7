/*
 * An exception that carries a MarketErrorCode plus optional message and parameter strings, decoded
 * from Thrift fields 1 to 3 of the EDAMMarketException struct. read fills the fields and then
 * calls validate, which rejects a struct that has no error code. The result holders in this
 * package create and read one when a reply carries field id 3. getMessage is overridden to return
 * the decoded message field.
 */
package com.evernote.commerce;

import com.evernote.thrift.TBase;
import com.evernote.thrift.TException;
import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.protocol.TProtocolException;
import com.evernote.thrift.protocol.TProtocolUtil;
import com.evernote.thrift.header.StringValue;

public final class MarketException extends Exception
  implements TBase<MarketException>
{
  private static final StringValue STRUCT_DESC = new StringValue("EDAMMarketException");
  private static final TField ERROR_CODE_FIELD_DESC = new TField("errorCode", (byte)8, (short)1);
  private static final TField MESSAGE_FIELD_DESC = new TField("message", (byte)11, (short)2);
  private static final TField PARAMETER_FIELD_DESC = new TField("parameter", (byte)11, (short)3);
  private MarketErrorCode errorCode;
  /**
   * Only read sets this field. Because getMessage returns it, a reply without field 2 gives a null
   * message.
   */
  private String message;
  private String parameter;

  public final MarketErrorCode getErrorCode()
  {
    return errorCode;
  }

  private boolean isSetErrorCode()
  {
    return errorCode != null;
  }

  /**
   * Overrides Throwable.getMessage, so toString and logging show the text received from the
   * server. The implicit constructor leaves Throwable's own message null.
   */
  @Override
  public final String getMessage()
  {
    return message;
  }

  private boolean isSetMessage()
  {
    return message != null;
  }

  public final String getParameter()
  {
    return parameter;
  }

  private boolean isSetParameter()
  {
    return parameter != null;
  }

  @Override
  public final boolean equals(Object other)
  {
    boolean result = false;
    if (other instanceof MarketException)
    {
      if (this == other)
      {
        result = true;
      }
      else
      {
        MarketException that = (MarketException)other;
        // Fields are compared in the order error code, message, parameter. Each pair matches when
        // both sides are unset, or both are set and equal.
        boolean thisHasCode = isSetErrorCode();
        boolean thatHasCode = that.isSetErrorCode();
        if (!thisHasCode && !thatHasCode || thisHasCode && thatHasCode && errorCode.equals(that.errorCode))
        {
          boolean thisHasMessage = isSetMessage();
          boolean thatHasMessage = that.isSetMessage();
          if (!thisHasMessage && !thatHasMessage || thisHasMessage && thatHasMessage && message.equals(that.message))
          {
            boolean thisHasParameter = isSetParameter();
            boolean thatHasParameter = that.isSetParameter();
            if (!thisHasParameter && !thatHasParameter || thisHasParameter && thatHasParameter && parameter.equals(that.parameter))
            {
              result = true;
            }
          }
        }
      }
    }
    return result;
  }

  @Override
  public final int hashCode()
  {
    return 0;
  }

  public final void read(TProtocol protocol)
    throws TException
  {
    protocol.d();
    while (true)
    {
      TField field = protocol.readFieldBegin();
      // a field type of 0 ends the struct
      if (field.type == 0)
        break;
      switch (field.id)
      {
      case 1:
        if (field.type == 8)
        {
          // An unknown code, say 20, makes findByValue return null, which later fails validate as
          // an unset error code.
          errorCode = MarketErrorCode.findByValue(protocol.readI32());
          continue;
        }
        TProtocolUtil.skip(protocol, field.type);
        continue;
      case 2:
        if (field.type == 11)
        {
          message = protocol.readString();
          continue;
        }
        TProtocolUtil.skip(protocol, field.type);
        continue;
      case 3:
        if (field.type == 11)
        {
          parameter = protocol.readString();
          continue;
        }
        TProtocolUtil.skip(protocol, field.type);
        continue;
      default:
        TProtocolUtil.skip(protocol, field.type);
        continue;
      }
    }
    // Validation runs only after every field is read, so the wire order of fields does not affect
    // it.
    validate();
  }

  private void validate()
    throws TProtocolException
  {
    // The message includes toString. Through Throwable, toString shows the class name and the
    // decoded message if field 2 was present.
    if (!isSetErrorCode())
      throw new TProtocolException("Required field 'errorCode' is unset! Struct:" + toString(), (byte)0);
  }
}

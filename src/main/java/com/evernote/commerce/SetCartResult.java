/*
 * Decodes the reply to setting cart contents: the stored Cart under field id 0, or one of three
 * exceptions under ids 1 to 3. read runs until the stop marker. Unknown ids, and known ids with an
 * unexpected type, are skipped, so their fields stay null.
 */
package com.evernote.commerce;

import com.evernote.edam.error.SystemException;
import com.evernote.edam.error.UserException;
import com.evernote.thrift.TException;
import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.protocol.TProtocolUtil;

final class SetCartResult
{
  private SetCartResult()
  {
  }

  SetCartResult(byte unused)
  {
    this();
  }

  Cart success;
  UserException userException;
  SystemException systemException;
  MarketException marketException;

  public final void read(TProtocol protocol)
    throws TException
  {
    protocol.d();
    while (true)
    {
      TField field = protocol.readFieldBegin();
      // a field type of 0 ends the struct
      if (field.type == 0)
        return;
      switch (field.id)
      {
      // If id 0 appears twice, the second Cart replaces the first.
      case 0:
        if (field.type == 12)
        {
          success = new Cart();
          success.read(protocol);
          continue;
        }
        TProtocolUtil.skip(protocol, field.type);
        continue;
      case 1:
        if (field.type == 12)
        {
          userException = new UserException();
          userException.read(protocol);
          continue;
        }
        TProtocolUtil.skip(protocol, field.type);
        continue;
      case 2:
        if (field.type == 12)
        {
          systemException = new SystemException();
          systemException.read(protocol);
          continue;
        }
        TProtocolUtil.skip(protocol, field.type);
        continue;
      // MarketException's own read validates errorCode, so a malformed nested exception throws out
      // of this read.
      case 3:
        if (field.type == 12)
        {
          marketException = new MarketException();
          marketException.read(protocol);
          continue;
        }
        TProtocolUtil.skip(protocol, field.type);
        continue;
      default:
        TProtocolUtil.skip(protocol, field.type);
        continue;
      }
    }
  }
}

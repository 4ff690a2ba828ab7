/*
 * Decodes the reply to a shipping cost call, which carries no success value, only a UserException,
 * SystemException or MarketException under ids 1 to 3. A reply that sets none of them leaves all
 * three fields null after read.
 */
package com.evernote.commerce;

import com.evernote.edam.error.SystemException;
import com.evernote.edam.error.UserException;
import com.evernote.thrift.TException;
import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.protocol.TProtocolUtil;

final class ShippingCostResult
{
  private ShippingCostResult()
  {
  }

  ShippingCostResult(byte unused)
  {
    this();
  }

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
      // There is no case for id 0, so a field with that id falls to the default branch and is
      // skipped.
      switch (field.id)
      {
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

/*
 * Decodes the reply to a shipping address call: a UserAddress under field id 0, or a
 * UserException, SystemException or MarketException under ids 1 to 3. After read returns, the
 * caller inspects which fields are non-null.
 */
package com.evernote.commerce;

import com.evernote.edam.error.SystemException;
import com.evernote.edam.error.UserException;
import com.evernote.thrift.TException;
import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.protocol.TProtocolUtil;

final class ShippingAddressResult
{
  private ShippingAddressResult()
  {
  }

  /**
   * The byte argument is ignored; this constructor only delegates to the private one.
   */
  ShippingAddressResult(byte unused)
  {
    this();
  }

  UserAddress success;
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
      case 0:
        // Type 12 is a nested struct struct.
        if (field.type == 12)
        {
          // A fresh UserAddress is created for each occurrence, so a repeated id 0 replaces the
          // earlier address.
          success = new UserAddress();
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
      case 3:
        if (field.type == 12)
        {
          marketException = new MarketException();
          marketException.read(protocol);
          continue;
        }
        TProtocolUtil.skip(protocol, field.type);
        continue;
      // Unknown ids are skipped by type.
      default:
        TProtocolUtil.skip(protocol, field.type);
        continue;
      }
    }
  }
}

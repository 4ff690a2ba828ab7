/*
 * Decodes the reply to a cart call from a Thrift protocol into four package-visible fields: a Cart
 * under field id 0, or a UserException, SystemException or MarketException under ids 1 to 3. A
 * caller builds an instance with the byte constructor, calls read once, and then checks which
 * fields are non-null.
 */
package com.evernote.commerce;

import com.evernote.edam.error.SystemException;
import com.evernote.edam.error.UserException;
import com.evernote.thrift.TException;
import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.protocol.TProtocolUtil;

final class CartContentsResult
{
  private CartContentsResult()
  {
  }

  /**
   * The byte argument is ignored; this constructor delegates to the private no-argument one so
   * that package code can create instances.
   */
  CartContentsResult(byte unused)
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
      // Each known id is accepted only with type 12, a struct. A matching id with another type is
      // skipped and its field stays null, and a repeated id replaces the earlier object.
      switch (field.id)
      {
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
      case 3:
        if (field.type == 12)
        {
          marketException = new MarketException();
          marketException.read(protocol);
          continue;
        }
        TProtocolUtil.skip(protocol, field.type);
        continue;
      // Unknown ids are skipped by their declared type, so replies that carry extra fields still
      // decode.
      default:
        TProtocolUtil.skip(protocol, field.type);
        continue;
      }
    }
  }
}

/*
 * Decodes a reply whose success value under field id 0 is a Thrift list of UserAddress structs,
 * next to the same three exception fields under ids 1 to 3. read walks the fields until the stop
 * marker and fills whichever of the four package fields appear. The caller then inspects which of
 * them are non-null.
 */
package com.evernote.commerce;

import com.evernote.edam.error.SystemException;
import com.evernote.edam.error.UserException;
import com.evernote.thrift.TException;
import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.header.TypedSize;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.protocol.TProtocolUtil;
import java.util.ArrayList;
import java.util.List;

final class CartItemsResult
{
  private CartItemsResult()
  {
  }

  /**
   * The byte argument is ignored; this constructor only delegates to the private one.
   */
  CartItemsResult(byte unused)
  {
    this();
  }

  List<UserAddress> success;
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
        // Type 15 is a Thrift list. The list header gives the element count, and each element is
        // then read in order as a nested UserAddress struct.
        if (field.type == 15)
        {
          TypedSize list = protocol.readListBegin();
          // The count sizes the ArrayList up front. A count of 0 gives an empty list rather than
          // null, and a negative count makes the ArrayList constructor throw
          // IllegalArgumentException.
          success = new ArrayList<>(list.size);
          for (int i = 0; i < list.size; i++)
          {
            UserAddress address = new UserAddress();
            address.read(protocol);
            success.add(address);
          }
          continue;
        }
        TProtocolUtil.skip(protocol, field.type);
        continue;
      case 1:
        // Exception fields must arrive as structs (type 12); under any other type they are skipped
        // and stay null.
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
      // Unrecognized ids are skipped by type, so fields added later to the reply do not break
      // decoding.
      default:
        TProtocolUtil.skip(protocol, field.type);
        continue;
      }
    }
  }
}

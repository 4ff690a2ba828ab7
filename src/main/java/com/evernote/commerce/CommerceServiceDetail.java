/*
 * Holds one commerce service entry, decoded from Thrift fields 1 to 3: a ServiceType, a
 * PaymentMethodType label and a hosted page URL string. read fills the fields and converts the two
 * i32 codes to enums through their findByValue lookups. equals compares the three fields pairwise
 * and treats null as unset. The static TField descriptors record each field's name, wire type and
 * id.
 */
package com.evernote.commerce;

import com.evernote.thrift.TBase;
import com.evernote.thrift.TException;
import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.protocol.TProtocolUtil;
import com.evernote.thrift.header.StringValue;

public final class CommerceServiceDetail
  implements TBase<CommerceServiceDetail>
{
  private static final StringValue STRUCT_DESC = new StringValue("CommerceServiceDetail");
  private static final TField TYPE_FIELD_DESC = new TField("type", (byte)8, (short)1);
  private static final TField LABEL_FIELD_DESC = new TField("label", (byte)8, (short)2);
  private static final TField HOSTED_PAGE_URL_FIELD_DESC = new TField("hostedPageUrl", (byte)11, (short)3);
  /**
   * Each of the three fields stays null until read assigns it, and equals treats null as unset.
   */
  private ServiceType type;
  private PaymentMethodType label;
  private String hostedPageUrl;

  public final ServiceType getType()
  {
    return type;
  }

  private boolean isSetType()
  {
    return type != null;
  }

  private boolean isSetLabel()
  {
    return label != null;
  }

  private boolean isSetHostedPageUrl()
  {
    return hostedPageUrl != null;
  }

  @Override
  public final boolean equals(Object other)
  {
    boolean result = false;
    if (other instanceof CommerceServiceDetail)
    {
      if (this == other)
      {
        result = true;
      }
      else
      {
        CommerceServiceDetail that = (CommerceServiceDetail)other;
        // Fields are compared in the order type, label, URL. A pair matches when both sides are
        // unset, or both are set and equal, and the first mismatch leaves result false.
        boolean thisHasType = isSetType();
        boolean thatHasType = that.isSetType();
        if (!thisHasType && !thatHasType || thisHasType && thatHasType && type.equals(that.type))
        {
          boolean thisHasLabel = isSetLabel();
          boolean thatHasLabel = that.isSetLabel();
          if (!thisHasLabel && !thatHasLabel || thisHasLabel && thatHasLabel && label.equals(that.label))
          {
            boolean thisHasUrl = isSetHostedPageUrl();
            boolean thatHasUrl = that.isSetHostedPageUrl();
            if (!thisHasUrl && !thatHasUrl || thisHasUrl && thatHasUrl && hostedPageUrl.equals(that.hostedPageUrl))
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
    // A constant hash code stays consistent with equals for every pair of instances.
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
        return;
      switch (field.id)
      {
      case 1:
        if (field.type == 8)
        {
          // An i32 with no matching constant, say 7, makes findByValue return null, so the type
          // reads as unset instead of causing an error.
          type = ServiceType.findByValue(protocol.readI32());
          continue;
        }
        TProtocolUtil.skip(protocol, field.type);
        continue;
      case 2:
        if (field.type == 8)
        {
          // The label uses the same lookup: code 1 gives CREDIT_CARD, code 2 gives
          // CASH_ON_DELIVERY, and any other code leaves label null.
          label = PaymentMethodType.findByValue(protocol.readI32());
          continue;
        }
        TProtocolUtil.skip(protocol, field.type);
        continue;
      case 3:
        // Type 11 is a Thrift string; a URL sent under another type is skipped and stays null.
        if (field.type == 11)
        {
          hostedPageUrl = protocol.readString();
          continue;
        }
        TProtocolUtil.skip(protocol, field.type);
        continue;
      // Ids outside 1 to 3 are skipped without error.
      default:
        TProtocolUtil.skip(protocol, field.type);
        continue;
      }
    }
  }
}

/*
 * Decodes the reply to a call that returns CommerceServiceDetail records. Field 0 carries the
 * list, and fields 1, 2 and 3 carry UserException, SystemException and MarketException structs.
 * read fills whichever of these the stream contains and leaves the rest null, so a caller checks
 * each field to tell a result from a failure. Outside this class, instances come only from the
 * package-private byte constructor.
 */
package com.evernote.commerce;

import com.evernote.edam.error.SystemException;
import com.evernote.edam.error.UserException;
import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.header.TypedSize;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.protocol.TProtocolUtil;
import com.evernote.thrift.TException;

import java.util.ArrayList;
import java.util.List;

final class ShippingServiceLevelsResult {
  List<CommerceServiceDetail> items;
  UserException details;
  SystemException systemException;
  MarketException userException;

  private ShippingServiceLevelsResult() {
  }

  // The byte parameter only tells this constructor apart from the private one.
  ShippingServiceLevelsResult(byte marker) {
    this();
  }

  /**
   * Ends at a header with type 0; Thrift type 15 marks the list and 12 a nested struct. Any id
   * outside 0 to 3, or a mismatched type, is skipped so the next header is read from the correct
   * position.
   */
  public final void read(TProtocol protocol) throws TException {
    protocol.readStructBegin();

    while(true) {
      TField fieldDescriptor = protocol.readFieldBegin();
      if(fieldDescriptor.type == 0) {
        return;
      }
      switch(fieldDescriptor.id) {
        case 0:
          if(fieldDescriptor.type == 15) {
            TypedSize listMetadata = protocol.readListBegin();
            items = new ArrayList<CommerceServiceDetail>(listMetadata.size);

            // Reads exactly the number of elements the list header declared, each through
            // CommerceServiceDetail.read, and a repeated field 0 replaces the list.
            for(int itemCounter = 0; itemCounter < listMetadata.size; itemCounter++) {
              CommerceServiceDetail commerceServiceDetail = new CommerceServiceDetail();
              commerceServiceDetail.read(protocol);
              items.add(commerceServiceDetail);
            }
            break;
          }

          TProtocolUtil.skip(protocol, fieldDescriptor.type);
          break;
        case 1:
          if(fieldDescriptor.type == 12) {
            details = new UserException();
            details.read(protocol);
            break;
          }

          TProtocolUtil.skip(protocol, fieldDescriptor.type);
          break;
        case 2:
          if(fieldDescriptor.type == 12) {
            systemException = new SystemException();
            systemException.read(protocol);
            break;
          }

          TProtocolUtil.skip(protocol, fieldDescriptor.type);
          break;
        case 3:
          if(fieldDescriptor.type == 12) {
            userException = new MarketException();
            userException.read(protocol);
            break;
          }

          TProtocolUtil.skip(protocol, fieldDescriptor.type);
          break;
        default:
          TProtocolUtil.skip(protocol, fieldDescriptor.type);
      }
    }
  }
}

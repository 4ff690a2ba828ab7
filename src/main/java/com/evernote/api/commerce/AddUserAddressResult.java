/*
 * Decodes the reply to addUserAddress by reading fields until the end marker. Each field fills
 * whichever outcome it carries: the returned address (case 0) or one of three declared exceptions
 * (cases 1 to 3). recvAddUserAddress in CommerceClient then checks these fields in a fixed order
 * and returns or throws the first non-null one.
 */
package com.evernote.api.commerce;

import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TProtocol;

final class AddUserAddressResult {

    /**
     * All four fields stay null unless the reply carries them. A reply that sets none of them
     * leaves the caller to report an unknown result.
     */
    UserAddress success;
    com.evernote.edam.error.UserException userException;
    com.evernote.edam.error.SystemException systemException;
    MarketException marketException;

    AddUserAddressResult() {
    }

    public final void read(TProtocol iprot) throws com.evernote.thrift.TException {
        iprot.d();

        TField field;
        while (true) {
            field = iprot.e();
            // field type 0 ends the struct
            if (field.b == 0) break;
            switch (field.c) {
                case 0:
                    // A known case value with an unexpected type is passed to TProtocolUtil.a
                    // instead of being decoded, so its outcome field stays null.
                    if (field.b == 12) {
                        success = new UserAddress();
                        success.readFields(iprot);
                    } else {
                        com.evernote.thrift.protocol.TProtocolUtil.a(iprot, field.b);
                    }
                    break;
                case 1:
                    if (field.b == 12) {
                        userException = new com.evernote.edam.error.UserException();
                        userException.read(iprot);
                    } else {
                        com.evernote.thrift.protocol.TProtocolUtil.a(iprot, field.b);
                    }
                    break;
                case 2:
                    if (field.b == 12) {
                        systemException = new com.evernote.edam.error.SystemException();
                        systemException.read(iprot);
                    } else {
                        com.evernote.thrift.protocol.TProtocolUtil.a(iprot, field.b);
                    }
                    break;
                case 3:
                    if (field.b == 12) {
                        marketException = new MarketException();
                        marketException.read(iprot);
                    } else {
                        com.evernote.thrift.protocol.TProtocolUtil.a(iprot, field.b);
                    }
                    break;
                // Case values outside 0 to 3 are handled the same way, so extra fields in a reply
                // do not stop the loop.
                default:
                    com.evernote.thrift.protocol.TProtocolUtil.a(iprot, field.b);
                    break;
            }
        }
    }
}

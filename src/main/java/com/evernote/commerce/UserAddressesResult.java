/*
 * Decodes a reply whose field 0 is a list of ShippingServiceLevelDetail records, stored in
 * addresses, and whose fields 1, 2 and 3 hold UserException, SystemException and MarketException
 * structs. read sets only the fields the stream carries and leaves the others null for the caller
 * to inspect. Outside this class, instances are built through the byte constructor, which
 * delegates to the private one.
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

final class UserAddressesResult {
    List<ShippingServiceLevelDetail> addresses;
    UserException details;
    SystemException systemException;
    MarketException userException;

    private UserAddressesResult() {
    }

    // The byte parameter only tells this constructor apart from the private one.
    UserAddressesResult(byte marker) {
        this();
    }

    /**
     * Every handled case uses continue to go straight to the next header, and the loop ends only
     * on a header with type 0. Unknown ids and mismatched types are skipped, which keeps decoding
     * aligned with the stream.
     */
    public final void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();

        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == 0) {
                return;
            }
            switch (field.id) {
                case 0:
                    if (field.type == 15) {
                        TypedSize listHeader = iprot.readListBegin();
                        this.addresses = new ArrayList(listHeader.size);

                        // Fills exactly listHeader.size elements, each read as a nested struct; a
                        // second field 0 replaces the list rather than extending it.
                        for (int i = 0; i < listHeader.size; ++i) {
                            ShippingServiceLevelDetail element = new ShippingServiceLevelDetail();
                            element.read(iprot);
                            this.addresses.add(element);
                        }
                        continue;
                    }

                    TProtocolUtil.skip(iprot, field.type);
                    continue;
                case 1:
                    if (field.type == 12) {
                        this.details = new UserException();
                        this.details.read(iprot);
                        continue;
                    }

                    TProtocolUtil.skip(iprot, field.type);
                    continue;
                case 2:
                    if (field.type == 12) {
                        this.systemException = new SystemException();
                        this.systemException.read(iprot);
                        continue;
                    }

                    TProtocolUtil.skip(iprot, field.type);
                    continue;
                case 3:
                    // Field 3 is the only one that fills userException, here with a
                    // MarketException read from the nested struct.
                    if (field.type == 12) {
                        this.userException = new MarketException();
                        this.userException.read(iprot);
                        continue;
                    }

                    TProtocolUtil.skip(iprot, field.type);
                    continue;
                default:
                    TProtocolUtil.skip(iprot, field.type);
            }
        }
    }
}

/*
 * Serializes two call arguments, an authentication token string and a cart version id, as Thrift
 * fields 1 and 2, followed by the stop marker.
 */
package com.evernote.commerce;

import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.header.StringValue;

final class SupportedShippingServiceLevelsArgs {
    private static final StringValue STRUCT_DESC = new StringValue("getSupportedShippingServiceLevels_args");

    private static final TField AUTHENTICATION_TOKEN_FIELD_DESC = new TField("authenticationToken", (byte) 11, (short) 1);
    private static final TField CART_VERSION_ID_FIELD_DESC = new TField("cartVersionId", (byte) 10, (short) 2);

    private String authenticationToken;
    private long cartVersionId;

    public SupportedShippingServiceLevelsArgs(String token, long version) {
        this.authenticationToken = token;
        this.cartVersionId = version;
    }

    public final void write(TProtocol oprot) {
        StringValue struct = STRUCT_DESC;
        // A null token is left out entirely, while the version id below is always written,
        // including when it is 0; the stop marker closes the struct.
        if(authenticationToken != null) {
            oprot.writeFieldBegin(AUTHENTICATION_TOKEN_FIELD_DESC);
            oprot.writeString(authenticationToken);
        }

        oprot.writeFieldBegin(CART_VERSION_ID_FIELD_DESC);
        oprot.writeI64(cartVersionId);
        oprot.writeFieldStop();
    }
}

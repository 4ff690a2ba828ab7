/*
 * Turns the four getAddressSuggestion arguments into protocol output: token, country, language and
 * postal code. Each is a String under ids 1 to 4 and is written only when non-null, in id order,
 * before protocol.b(). For example, with language set to null, the output holds ids 1, 2 and 4 and
 * no id 3.
 */
package com.evernote.commerce;

final class GetAddressSuggestionArgs {

    private static final com.evernote.thrift.header.StringValue STRUCT_DESC = new com.evernote.thrift.header.StringValue("getAddressSuggestion_args");
    private static final com.evernote.thrift.protocol.TField AUTHENTICATION_TOKEN_FIELD_DESC = new com.evernote.thrift.protocol.TField("authenticationToken", (byte) 11, (short) 1);
    /**
     * All four descriptors share type code 11, since each argument is a String. Only the id, from
     * 1 to 4, tells them apart.
     */
    private static final com.evernote.thrift.protocol.TField COUNTRY_FIELD_DESC = new com.evernote.thrift.protocol.TField("country", (byte) 11, (short) 2);
    private static final com.evernote.thrift.protocol.TField LANGUAGE_FIELD_DESC = new com.evernote.thrift.protocol.TField("language", (byte) 11, (short) 3);
    private static final com.evernote.thrift.protocol.TField POSTAL_CODE_FIELD_DESC = new com.evernote.thrift.protocol.TField("postalCode", (byte) 11, (short) 4);
    private String authenticationToken;
    private String country;
    private String language;
    private String postalCode;

    public GetAddressSuggestionArgs(String authenticationToken, String country, String language, String postalCode) {
        this.authenticationToken = authenticationToken;
        this.country = country;
        this.language = language;
        this.postalCode = postalCode;
    }

    public final void write(com.evernote.thrift.protocol.TProtocol protocol) {
        // struct descriptor; nothing is written for it
        com.evernote.thrift.header.StringValue struct = STRUCT_DESC;
        String str;
        // The single str local is reused for each field, and every check below works on its own. A
        // null in one field never stops the ones after it.
        if (this.authenticationToken != null) {
            protocol.writeFieldBegin(AUTHENTICATION_TOKEN_FIELD_DESC);
            str = this.authenticationToken;
            protocol.writeString(str);
        }
        if (this.country != null) {
            protocol.writeFieldBegin(COUNTRY_FIELD_DESC);
            str = this.country;
            protocol.writeString(str);
        }
        if (this.language != null) {
            protocol.writeFieldBegin(LANGUAGE_FIELD_DESC);
            str = this.language;
            protocol.writeString(str);
        }
        // An empty postal code is still non-null, so it is written as a field. Only null leaves it
        // out.
        if (this.postalCode != null) {
            protocol.writeFieldBegin(POSTAL_CODE_FIELD_DESC);
            str = this.postalCode;
            protocol.writeString(str);
        }
        protocol.b();
    }
}

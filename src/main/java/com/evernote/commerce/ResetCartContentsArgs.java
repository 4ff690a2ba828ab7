/*
 * Serializes the arguments for resetting cart contents: the authentication token, request country
 * and request language as string fields 1, 2 and 3. write emits them in id order and leaves out
 * any that is null.
 */
package com.evernote.commerce;

import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.header.StringValue;

final class ResetCartContentsArgs
{
  private static final StringValue STRUCT_DESC = new StringValue("resetCartContents_args");
  private static final TField AUTHENTICATION_TOKEN_FIELD_DESC = new TField("authenticationToken", (byte)11, (short)1);
  private static final TField REQUEST_COUNTRY_FIELD_DESC = new TField("requestCountry", (byte)11, (short)2);
  private static final TField REQUEST_LANGUAGE_FIELD_DESC = new TField("requestLanguage", (byte)11, (short)3);
  private String authenticationToken;
  private String requestCountry;
  private String requestLanguage;

  /**
   * The references are stored as given with no checks, so a null argument simply becomes an
   * omitted field.
   */
  public ResetCartContentsArgs(String authenticationToken, String requestCountry, String requestLanguage)
  {
    this.authenticationToken = authenticationToken;
    this.requestCountry = requestCountry;
    this.requestLanguage = requestLanguage;
  }

  public final void write(TProtocol protocol)
  {
    StringValue structDesc = STRUCT_DESC;
    if (authenticationToken != null)
    {
      protocol.writeFieldBegin(AUTHENTICATION_TOKEN_FIELD_DESC);
      protocol.writeString(authenticationToken);
    }
    // Country and language are handled independently. For example, passing only a language writes
    // fields 1 and 3 and skips field 2.
    if (requestCountry != null)
    {
      protocol.writeFieldBegin(REQUEST_COUNTRY_FIELD_DESC);
      protocol.writeString(requestCountry);
    }
    if (requestLanguage != null)
    {
      protocol.writeFieldBegin(REQUEST_LANGUAGE_FIELD_DESC);
      protocol.writeString(requestLanguage);
    }
    protocol.b();
  }
}

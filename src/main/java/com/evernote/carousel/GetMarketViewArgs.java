/*
 * Carries the getMarketView request arguments and writes each non-null one to the output protocol
 * in field-number order, token, cache tag and then client definition, before calling oprot.b().
 * MarketClient passes its version parameter in as cacheTag.
 */
package com.evernote.carousel;

final class GetMarketViewArgs {
  private static final com.evernote.thrift.header.StringValue struct = new com.evernote.thrift.header.StringValue("getMarketView_args");
  private static final com.evernote.thrift.protocol.TField authenticationToken_field = new com.evernote.thrift.protocol.TField("authenticationToken", (byte)11, (short)1);
  private static final com.evernote.thrift.protocol.TField cacheTag_field = new com.evernote.thrift.protocol.TField("cacheTag", (byte)11, (short)2);
  private static final com.evernote.thrift.protocol.TField clientDefinition_field = new com.evernote.thrift.protocol.TField("clientDefinition", (byte)12, (short)3);
  private String authenticationToken;
  private String cacheTag;
  private ClientDefinition clientDefinition;

  public GetMarketViewArgs(
      String authenticationToken,
      String cacheTag,
      ClientDefinition clientDefinition) {
    this.authenticationToken = authenticationToken;
    this.cacheTag = cacheTag;
    this.clientDefinition = clientDefinition;
  }

  /**
   * A null argument is skipped rather than written as empty; e.g. a null cacheTag writes only
   * entries 1 and 3, and the client definition is handed oprot to write itself after its TField.
   */
  public void write(com.evernote.thrift.protocol.TProtocol oprot) {
    com.evernote.thrift.header.StringValue struct = GetMarketViewArgs.struct;
    if (this.authenticationToken != null) {
      oprot.a(authenticationToken_field);
      oprot.a(this.authenticationToken);
    }
    if (this.cacheTag != null) {
      oprot.a(cacheTag_field);
      oprot.a(this.cacheTag);
    }
    if (this.clientDefinition != null) {
      oprot.a(clientDefinition_field);
      this.clientDefinition.write(oprot);
    }
    oprot.b();
  }
}

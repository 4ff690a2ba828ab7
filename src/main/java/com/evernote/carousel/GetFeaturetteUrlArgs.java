/*
 * Carries the three arguments of a getFeaturetteURL request and writes them to an output protocol,
 * one entry per non-null argument in field-number order, then calls oprot.b(). MarketClient builds
 * one of these per call and writes it right after the message header.
 */
package com.evernote.carousel;

final class GetFeaturetteUrlArgs {
  private static final com.evernote.thrift.header.StringValue struct = new com.evernote.thrift.header.StringValue("getFeaturetteURL_args");
  private static final com.evernote.thrift.protocol.TField authenticationToken_field = new com.evernote.thrift.protocol.TField("authenticationToken", (byte)11, (short)1);
  private static final com.evernote.thrift.protocol.TField clientDefinition_field = new com.evernote.thrift.protocol.TField("clientDefinition", (byte)12, (short)2);
  private static final com.evernote.thrift.protocol.TField featuretteName_field = new com.evernote.thrift.protocol.TField("featuretteName", (byte)11, (short)3);
  private String authenticationToken;
  private ClientDefinition clientDefinition;
  private String featuretteName;

  public GetFeaturetteUrlArgs(
      String authenticationToken,
      ClientDefinition clientDefinition,
      String featuretteName) {
    this.authenticationToken = authenticationToken;
    this.clientDefinition = clientDefinition;
    this.featuretteName = featuretteName;
  }

  /**
   * Null arguments are left out entirely rather than written as empty values, so the receiver sees
   * them as absent; e.g. a null featuretteName writes only entries 1 and 2. After its TField is
   * written, clientDefinition is handed oprot to write itself.
   */
  public void write(com.evernote.thrift.protocol.TProtocol oprot) {
    com.evernote.thrift.header.StringValue struct = GetFeaturetteUrlArgs.struct;
    if (this.authenticationToken != null) {
      oprot.a(authenticationToken_field);
      oprot.a(this.authenticationToken);
    }
    if (this.clientDefinition != null) {
      oprot.a(clientDefinition_field);
      this.clientDefinition.write(oprot);
    }
    if (this.featuretteName != null) {
      oprot.a(featuretteName_field);
      oprot.a(this.featuretteName);
    }
    oprot.b();
  }
}

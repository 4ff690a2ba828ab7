package com.evernote.carousel;

/**
 * Argument struct for getFeaturetteURL; field ids 1 to 3 must match the server's definition.
 */
final class GetFeaturetteUrlArgs {
  private static final com.evernote.l.a.j struct = new com.evernote.l.a.j("getFeaturetteURL_args");
  private static final com.evernote.l.a.b authenticationToken_field = new com.evernote.l.a.b("authenticationToken", (byte)11, (short)1);
  private static final com.evernote.l.a.b clientDefinition_field = new com.evernote.l.a.b("clientDefinition", (byte)12, (short)2);
  private static final com.evernote.l.a.b featuretteName_field = new com.evernote.l.a.b("featuretteName", (byte)11, (short)3);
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
   * Null fields are left out entirely rather than written as empty, so the server sees them as
   * absent.
   */
  public void write(com.evernote.l.a.f oprot) {
    com.evernote.l.a.j struct = GetFeaturetteUrlArgs.struct;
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
    // Ends the field list; without it the reader would not know where the struct stops.
    oprot.b();
  }
}

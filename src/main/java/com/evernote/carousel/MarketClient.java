/*
 * Makes blocking calls to a market service over a pair of protocols: each public method sends a
 * request message, then reads the matching reply. The send half increments seqId and writes an
 * args object to oprot_. The receive half checks the reply against that same seqId, decodes a
 * result object from iprot_, and returns its success value or throws the exception it carries.
 * Because seqId is shared state and each call waits for its own reply, calls on one instance must
 * not overlap across threads.
 */
package com.evernote.carousel;

public final class MarketClient implements com.evernote.thrift.TServiceClient {
  /**
   * A counter stamped into each outgoing message; it starts at 0, so the first call sends 1.
   */
  protected  int seqId;
  protected com.evernote.thrift.protocol.TProtocol iprot_;
  protected com.evernote.thrift.protocol.TProtocol oprot_;

  public MarketClient(com.evernote.thrift.protocol.TProtocol iprot, com.evernote.thrift.protocol.TProtocol oprot) {
    this.iprot_ = iprot;
    this.oprot_ = oprot;
  }

  @Override
  public com.evernote.thrift.protocol.TProtocol a() {
    return oprot_;
  }
  /**
   * The version parameter is forwarded as the cacheTag argument of GetMarketViewArgs.
   */
  public MarketView getMarketView(String authenticationToken, String version, ClientDefinition app_def) {
    sendGetMarketView(authenticationToken, version, app_def);
    return recvGetMarketView();
  }

  private void sendGetMarketView(String authenticationToken, String version, ClientDefinition app_def)
  {
    oprot_.a(new com.evernote.thrift.protocol.TMessage("getMarketView", (byte)1, ++seqId));
    GetMarketViewArgs args = new GetMarketViewArgs(authenticationToken, version, app_def);
    args.write(oprot_);
    oprot_.r().b();
  }

  private MarketView recvGetMarketView()
  {
    try {
      com.evernote.thrift.protocol.TMessage msg = iprot_.c();
      // A reply whose b is 3 is turned into a TApplicationException by TApplicationException.a,
      // and iprot_.a() is called before it is thrown, just as on the normal path.
      if (msg.b == 3) {
        com.evernote.thrift.TApplicationException x = com.evernote.thrift.TApplicationException.a(iprot_);
        iprot_.a();
        throw x;
      }
      // Compares the reply's c with the seqId that the matching send just incremented; e.g. after
      // two calls seqId is 2, so a reply carrying 1 fails here.
      if (msg.c != seqId) {
        throw new com.evernote.thrift.TApplicationException(4, "getMarketView failed: out of sequence response");
      }
      GetMarketViewResult result = new GetMarketViewResult();
      result.read(iprot_);
      iprot_.a();
      // Success wins even if an exception field is also set. Otherwise the exceptions are checked
      // in the order user, system, then not-found, and a reply with none of them ends in the
      // unknown-result exception.
      if (result.success != null) {
        return result.success;
      }
      if (result.userException != null) {
        throw result.userException;
      }
      if (result.systemException != null) {
        throw result.systemException;
      }
      if (result.notFoundException != null) {
        throw result.notFoundException;
      }
      throw new com.evernote.thrift.TApplicationException(5, "getMarketView failed: unknown result");
    } catch (Throwable thrown) {
      // Every failure passes through here, including checked exceptions from the result and the
      // application exceptions built above, so callers receive them without a throws clause.
      throw sneakyThrow(thrown);
    }
  }
  /**
   * Follows the same send-then-receive order as getMarketView, writing the arguments as token,
   * client definition, then featurette name.
   */
  public String getFeaturetteURL(String authenticationToken, ClientDefinition app_def, String featurette_name) {
    sendGetFeaturetteURL(authenticationToken, app_def,featurette_name);
    return recvGetFeaturetteURL();
  }

  private void sendGetFeaturetteURL(String authenticationToken, ClientDefinition app_def, String featurette_name)
  {
    oprot_.a(new com.evernote.thrift.protocol.TMessage("getFeaturetteURL", (byte)1, ++seqId));
    GetFeaturetteUrlArgs args = new GetFeaturetteUrlArgs(authenticationToken, app_def, featurette_name);
    args.write(oprot_);
    oprot_.r().b();
  }

  private String recvGetFeaturetteURL()
  {
    try {
      com.evernote.thrift.protocol.TMessage msg = iprot_.c();
      if (msg.b == 3) {
        com.evernote.thrift.TApplicationException x = com.evernote.thrift.TApplicationException.a(iprot_);
        iprot_.a();
        throw x;
      }
      if (msg.c != seqId) {
        throw new com.evernote.thrift.TApplicationException(4, "getFeaturetteURL failed: out of sequence response");
      }
      GetFeaturetteUrlResult result = new GetFeaturetteUrlResult();
      result.read(iprot_);
      iprot_.a();
      if (result.success != null) {
        return result.success;
      }
      if (result.userException != null) {
        throw result.userException;
      }
      if (result.systemException != null) {
        throw result.systemException;
      }
      if (result.notFoundException != null) {
        throw result.notFoundException;
      }
      throw new com.evernote.thrift.TApplicationException(5, "getFeaturetteURL failed: unknown result");
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows any exception, checked or not, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}

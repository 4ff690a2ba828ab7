// Stands in for the service API library's UserStore client: sign-in (also to a business), the
// bootstrap profiles and the user, through the transport to the stand-in service.
package com.evernote.edam.userstore;

import com.evernote.android.a.e;
import com.evernote.edam.type.User;

public class ClientFactory {
  private final e transport;

  public ClientFactory(e transport) {
    this.transport = transport;
  }

  /** Whether the service accepts this client version. */
  public boolean a(String clientName) {
    return transport.call("checkVersion", boolean.class, clientName);
  }

  public BootstrapInfo b(String locale) {
    return transport.call("getBootstrapInfo", BootstrapInfo.class, locale);
  }

  public User f(String auth) {
    return transport.call("getUser", User.class, auth);
  }

  public AuthenticationResult authenticate(String username, String password, String consumerKey,
      String consumerSecret, String deviceIdentifier, String deviceDescription) {
    // Only username and password reach the transport here; the library client sends every argument
    // to the service.
    return transport.call("authenticate", AuthenticationResult.class, username, password);
  }

  public AuthenticationResult refreshAuthentication(String auth) {
    return transport.call("refreshAuthentication", AuthenticationResult.class, auth);
  }

  public AuthenticationResult authenticateToBusiness(String auth) {
    return transport.call("authenticateToBusiness", AuthenticationResult.class, auth);
  }

  public AuthenticationResult completeTwoFactorAuthentication(String auth, String code,
      String deviceIdentifier, String deviceDescription) {
    // The device arguments are dropped here; the library client sends them with the code.
    return transport.call("completeTwoFactorAuthentication", AuthenticationResult.class, auth, code);
  }

  public PublicUserInfo getPublicUserInfo(String username) {
    return transport.call("getPublicUserInfo", PublicUserInfo.class, username);
  }

  public void revokeLongSession(String auth) {
    transport.call("revokeLongSession", void.class, auth);
  }

  public void revoke(String auth) {
    revokeLongSession(auth);
  }
}

/*
 * A process-wide flag held by one instance that is created eagerly. The volatile field means a
 * value set on one thread is seen by the next read on any thread. Nothing in this class resets it,
 * so whoever sets it true must set it back.
 */
package com.evernote.ui.helper;

/**
 * Whether a login is under way, so UiHelper.ensureLoggedIn does not start the landing screen again.
 */
public final class LoginState {
  private static final LoginState INSTANCE = new LoginState();
  private volatile boolean loggingIn;

  public static LoginState getInstance() {
    return INSTANCE;
  }

  public final boolean isLoggingIn() {
    return loggingIn;
  }

  public final void setLoggingIn(boolean loggingIn) {
    this.loggingIn = loggingIn;
  }
}

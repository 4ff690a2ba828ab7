package com.evernote.client;

import com.evernote.api.userstore.AuthSession;

/**
 * Revokes a long session in the background; null session or token does nothing, and any failure is
 * only logged.
 */
final class RevokeLongSessionTask
  implements Runnable
{
  final EvernoteService service;
  final AuthSession session;
  final String token;

  RevokeLongSessionTask(EvernoteService service, AuthSession session, String token)
  {
    this.service = service;
    this.session = session;
    this.token = token;
  }

  @Override
  public final void run()
  {
    try
    {
      if ((this.session != null) && (this.token != null))
      {
        this.session.revokeLongSession(this.token);
      }
    } catch (Exception e) {
      EvernoteService.logger.a("revokeLongSession Exception::", e);
    }
  }
}

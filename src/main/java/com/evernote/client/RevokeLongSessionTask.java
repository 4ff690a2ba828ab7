/*
 * Revokes a long session token through the given factory when both are non-null. Any exception is
 * logged and not rethrown.
 */
package com.evernote.client;

import com.evernote.edam.userstore.ClientFactory;

final class RevokeLongSessionTask
  implements Runnable
{
  final EvernoteService service;
  final ClientFactory session;
  final String token;

  RevokeLongSessionTask(EvernoteService service, ClientFactory session, String token)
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

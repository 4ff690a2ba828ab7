/*
 * Handles search-index messages. Message 1 starts indexing unless a sync is running; in that case
 * it only sets the paused flag. Message 2 stops indexing, and other codes are ignored.
 */
package com.evernote.client;

import android.os.Handler;
import android.os.Message;

import com.evernote.search.SearchIndexManager;

final class SearchIndexHandler extends Handler
{
  final EvernoteService service;

  SearchIndexHandler(EvernoteService service)
  {
    this.service = service;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default:
      return;
    case 1:
      EvernoteService.logger.d("MSG_START_SEARCH_INDEX");
      if (!SyncService.isSyncRunning())
      {
        SearchIndexManager.getInstance().startIndexing(this.service.getApplicationContext());
        return;
      }
      // Indexing is not started during a sync; the flag records that a start was skipped.
      EvernoteService.searchIndexPaused = true;
      return;
    // Case 2 falls through to the stop code after the switch.
    case 2:
    }
    EvernoteService.logger.d("MSG_STOP_SEARCH_INDEX");
    SearchIndexManager.getInstance().stopIndexing();
  }
}

/*
 * A mutable holder whose fields start at 0 and null. processIntent fills it and copies it to the
 * account when committing.
 */
package com.evernote.ui.helper;

/**
 * One sync status as UiHelper.parseSyncStatus reads it from a sync broadcast, before it is stored in
 * the account.
 */
final class SyncStatus {
  int state;
  String message;
  int progress;
  String notebookName;
}

/*
 * Holds the single SyncStateManager, created when this holder class is first initialized.
 */
package com.evernote.ui.helper;

final class SyncStateHolder
{
  static final SyncStateManager INSTANCE = new SyncStateManager((byte) 0);
}

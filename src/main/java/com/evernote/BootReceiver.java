/*
 * On a broadcast, and only while an account is active, a boot-completed action restarts reminder
 * handling, schedules the revoked-token check and reschedules sync. With no active account it only
 * logs.
 */
package com.evernote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evernote.client.AccountManager2;
import com.evernote.client.ReminderService;
import com.evernote.client.RevokedAuthTokenService;
import com.evernote.logging.LoggerFactory;
import com.evernote.util.ossupport.SyncScheduler;

import org.a.a.m;

public class BootReceiver extends BroadcastReceiver
{
  private static final m LOG = LoggerFactory.getLogger(BootReceiver.class.getSimpleName());

  @Override
  public void onReceive(Context context, Intent intent)
  {
    LOG.a((Object) "BootReceiver::onReceive()");
    AccountManager2 mAccountManager = AccountManager2.getInstance();
    if (!mAccountManager.hasActiveAccount()) {
      LOG.a((Object) "Not logged in");
    } else {
      // With an active account, any action other than BOOT_COMPLETED does nothing.
      if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
        ReminderService.startOnBoot(context);
        RevokedAuthTokenService.scheduleRevokedCheck(context);
        SyncScheduler.reschedule(context);
      }
    }
  }
}

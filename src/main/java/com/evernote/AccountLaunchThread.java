/*
 * Runs Evernote.updateCountsNow off the calling thread for one account, passing along the five
 * flags given at construction.
 */
package com.evernote;

import android.content.Context;

import com.evernote.client.AccountInfo;

final class AccountLaunchThread extends Thread {
  final Context context;
  final AccountInfo account;
  final boolean forceRefresh;
  final boolean showProgress;
  final boolean checkLinked;
  final boolean silent;

  AccountLaunchThread(Context context, AccountInfo acct,
                      boolean forceRefresh, boolean showProgress, boolean checkLinked, boolean silent) {
    this.context = context;
    this.account = acct;
    this.forceRefresh = forceRefresh;
    this.showProgress = showProgress;
    this.checkLinked = checkLinked;
    this.silent = silent;
  }

  @Override
  public final void run() {
    // The fields are final and set only in the constructor, so this call uses exactly the values
    // captured when the thread was built.
    Evernote.updateCountsNow(this.context, this.account, this.forceRefresh, this.showProgress, this.checkLinked, this.silent);
  }
}

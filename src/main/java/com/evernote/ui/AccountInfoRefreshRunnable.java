/*
 * Handler task posted by AccountInfoPreferenceListener; it reaches the activity through that
 * listener and calls fillAccountInfo.
 */
package com.evernote.ui;

final class AccountInfoRefreshRunnable implements Runnable {
    
    final AccountInfoPreferenceListener owner;
    AccountInfoRefreshRunnable(AccountInfoPreferenceListener owner) { this.owner = owner; }
    
    @Override
    public final void run() {
        owner.activity.fillAccountInfo();
    }

}

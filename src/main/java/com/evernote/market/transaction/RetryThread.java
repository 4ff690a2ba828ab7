/*
 * Runnable that replays saved billing records still pending at the server through the current
 * billing provider. Each round reads the records from the TransactionManager singleton, restores
 * the matching ones and sleeps two minutes, for as long as TransactionManager.retryRunning stays
 * true. It clears every saved record and exits when no records exist, none matches the provider,
 * or a BillingRetryException escapes a round.
 */
package com.evernote.market.transaction;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.evernote.market.billing2.BillingException;
import com.evernote.market.billing2.BillingProvider;
import com.evernote.market.billing2.BillingProviderFactory;
import com.evernote.market.billing2.BillingRetryException;

final class RetryThread implements Runnable {

  /**
   * When true, the thread waits 120000 ms (two minutes) before its first round.
   */
  final boolean sleepFirst;
  final Context context;
  
  RetryThread(boolean sleepFirst, Context context){
    this.sleepFirst = sleepFirst;
    this.context = context;
  }
  /**
   * Functions:
   * - reads the saved transaction records and
   *   retries the pending ones of the instantiated provider,
   * - waits between rounds, and
   * - removes all transactions when no transactions 
   *   are found for the instantiated provider.
   */
  @Override
  public final void run() {
    try {
      if(sleepFirst) {
        TransactionManager.log
            .a((Object) ("ENAndroidBilling:sRetryThread sleeping"));
        Thread.sleep(120000L);
      }
    } catch (Exception e) {
      // A failed or interrupted initial sleep is only logged, and the rounds still start.
      TransactionManager.log.b("ENAndroidBilling:sRetryThread-init", e);
    }
    
    // The static flag is checked only at the top of each round, so clearing it takes effect after
    // the current round and its sleep.
    while (TransactionManager.retryRunning) {
      try {
        // If this is still false after the round, every record is removed and the thread ends.
        boolean foundMatchingTransaction = false;
        try {
          TransactionManager.log
              .a((Object) ("ENAndroidBilling:sRetryThread:top"));
          TransactionManager billingManager = TransactionManager.getInstance();
          BillingTransaction[] billingTransactions = 
              billingManager.getTransactions();
          BillingProvider provider = null;
          if (billingTransactions == null || billingTransactions.length == 0) {
            TransactionManager.log
                .d("ENAndroidBilling:sRetryThread:no billing transactions found");
            // A null or empty list still calls removeAllTransactions before the loop ends.
            TransactionManager.getInstance().removeAllTransactions();
            break;
          }
          if (BillingProviderFactory.isInstantiated()) {
            provider = BillingProviderFactory.getInstance();
          } else {
            // The TransactionManager receiver listens for BILLING_PROVIDER_INITIALIZED only around
            // the getInstance call, and receiverRegistered mirrors that.
            final LocalBroadcastManager localBroadcastManager =
                LocalBroadcastManager.getInstance(this.context);
            localBroadcastManager.registerReceiver(TransactionManager.receiver,
                new IntentFilter("BILLING_PROVIDER_INITIALIZED"));
            TransactionManager.receiverRegistered = true;
            provider = BillingProviderFactory.getInstance();
            localBroadcastManager.unregisterReceiver(TransactionManager.receiver);
            TransactionManager.receiverRegistered = false;
          }
          TransactionManager.log
              .a((Object) ("ENAndroidBilling:sRetryThread:top"));
          
          // A record is retried only when the provider name equals its getEvernoteSku value and
          // its state is PENDING_AT_EVERNOTE_SERVER; a record with a matching name but another
          // state is skipped and does not count as found.
          for (int i = 0; i < billingTransactions.length; i++) {
            TransactionManager.log
                .a((Object) ("ENAndroidBilling:sRetryThread:found pending transaction:" + billingTransactions[i].toString()));
            // retry pending records of the instantiated provider only
            if (provider.getProviderName()
                .equals(billingTransactions[i].getEvernoteSku())
                && billingTransactions[i].getBillingState()
                    == BillingState.PENDING_AT_EVERNOTE_SERVER) {
              foundMatchingTransaction = true;
              try {
                TransactionManager.log
                    .a((Object) ("ENAndroidBilling:sRetryThread:found pending transaction:" + billingTransactions[i].toString()));
                provider.restoreTransaction(billingTransactions[i]);
                foundMatchingTransaction = true;
              } catch (BillingException be) {
                TransactionManager.log
                    .b("ENAndroidBilling:sRetryThread-top transaction being aborted",
                        be);
                // A BillingException aborts just this record, which is removed but still counts as
                // found, so the thread sleeps and runs another round.
                billingManager.removeTransaction(billingTransactions[i]);
                TransactionManager.log
                    .b("ENAndroidBilling:sRetryThread-top removed billing transaction:"
                        + billingTransactions[i].toString());
                foundMatchingTransaction = true;
              }
            }
          }
        } catch (BillingRetryException bre) {
          // A BillingRetryException from any step of the round drops every saved record and stops
          // the thread instead of waiting.
          TransactionManager.log
              .a((Object) ("ENAndroidBilling:sRetryThread provider has not initialized, would try again, now bailout of the thread"));
          TransactionManager.getInstance().removeAllTransactions();
          break;
        } catch (Exception e) {
          // If another exception is thrown before any match, the flag stays false, and the check
          // below clears everything.
          TransactionManager.log.b("ENAndroidBilling:sRetryThread-top", e);
        }
        if (!foundMatchingTransaction) {
          TransactionManager.log
              .a((Object) ("ENAndroidBilling:sRetryThread did not find any transaction for the provider"));
          TransactionManager.getInstance().removeAllTransactions();
          break;
        } else {
          TransactionManager.log
              .a((Object) ("ENAndroidBilling:sRetryThread sleeping"));
          // An interruption here is caught below, and the loop continues if retryRunning is still
          // true.
          Thread.sleep(120000L);
        }
      } catch (Exception e) {
        TransactionManager.log.b("ENAndroidBilling:sRetryThread", e);
      }
    }
    TransactionManager.log
        .a((Object) ("ENAndroidBilling:sRetryThread:exiting thread"));

  }
  
}

/*
 * Handles the outcome of sending one transaction's store receipt to the server. On a result it
 * ends the controller's progress display and hands the transaction's provider SKU to
 * TransactionManager as completed. On an error it sorts the server's response code into success,
 * retry, pending or final failure, and then completes, keeps for retry, defers or drops the stored
 * transaction. The controller's listener field is shared state: each path that notifies it also
 * sets it to null, so one call sends it at most one END_PROGRESS.
 */
package com.evernote.market.billing2;

import com.evernote.Evernote;
import com.evernote.market.billing.BillingResponseCode;
import com.evernote.market.transaction.BillingTransaction;
import com.evernote.market.transaction.TransactionManager;
import com.evernote.market.task.TaskCallback;
import com.evernote.util.NotificationUtil;

final class ReceiptCallback2 implements TaskCallback
{
    final BillingController controller;
    final BillingTransaction transaction;

    ReceiptCallback2(BillingController controller, BillingTransaction transaction)
    {
        super();

        this.controller = controller;
        this.transaction = transaction;
    }

    @Override
    public final void onResult(Object[] result)
    {
        try
        {
            // The first array element is taken as the server's response code string; an empty
            // array or a non-String value throws into the catch below.
            String responsecode = (String) result[0];
            BillingController.log.d("ENAndroidBilling:google receipt successfully processed at en-server responsecode = " + responsecode);

            if (controller.listener != null)
            {
                controller.listener.onProgress(ProgressEvent.END_PROGRESS, null);
                // Clearing the listener stops any later path from sending it a second
                // END_PROGRESS.
                controller.listener = null;
            }

            // Removes the stored transaction and its file, records the purchase time on the active
            // account and starts a sync.
            TransactionManager.getInstance().postSuccessfulPostTransaction(transaction.getProviderSku());
            BillingController.log.d("ENAndroidBilling:google receipt transaction posted");

        } catch (Exception e)
        {
            BillingController.log.b("ENAndroidBilling:google receipt processing failure", e);
        }
    }

    @Override
    public final void onError(Exception error)
    {
        try
        {
            // This is the BillingException from the billing package, not the one in this package;
            // only that type carries a BillingResponseCode to classify.
            if (error instanceof com.evernote.market.billing.BillingException)
            {
                com.evernote.market.billing.BillingException billexp = ((com.evernote.market.billing.BillingException) error);
                BillingResponseCode code = billexp.getCode();
                // SUCCESS or ALREADY_PREMIUM is handled like a normal result; the return still
                // runs the finally block, which ends the listener's progress.
                if (TransactionManager.isSuccessCode(code))
                {
                    BillingController.log.d("ENAndroidBilling:google receipt successfully processed at en-server code = " + code);
                    TransactionManager.getInstance().postSuccessfulPostTransaction(transaction.getProviderSku());
                    return;
                }

                // SERVICE_UNAVAILABLE, INVALID_AUTH and SYSTEM_ERROR keep the stored transaction
                // and start the retry thread with delayStartup set to true, so the receipt can be
                // sent again.
                if (TransactionManager.isRetryableCode(code))
                {
                    BillingController.log.d("ENAndroidBilling:google receipt[failure] needs to be resent to en-server code =" + code);
                    TransactionManager.startRetryBillingThread(true);

                    BillingController.log.d("ENAndroidBilling:google receipt[failure] started billing retry thread");
                    return;
                }

                // Pending codes remove the stored transaction and start a sync, but unlike success
                // they leave the account's purchase time unchanged.
                if (TransactionManager.isPendingCode(code))
                {
                    BillingController.log.d("ENAndroidBilling:google receipt[success] but need to sync user info again code =" + code);
                    TransactionManager.getInstance().postSuccessfulbutPendingTransaction(transaction.getProviderSku());
                    return;
                }

                // Any other code is a final failure: the transaction and its file are dropped, and
                // the listener gets END_PROGRESS carrying the error before it is cleared, so the
                // finally block skips it.
                BillingController.log.b("ENAndroidBilling:google receipt failed at en-server code = " + code, error);

                BillingController.log.a((Object) "ENAndroidBilling:clearing pending transaction");
                TransactionManager.getInstance().removeTransaction(transaction);
                if (controller.listener != null)
                {
                    controller.listener.onProgress(ProgressEvent.END_PROGRESS, error);
                    controller.listener = null;
                }

                NotificationUtil.notifyPurchaseFailure(Evernote.getAppContext(), error);

            } else
            {
                // An error that carries no response code is treated as retryable and keeps the
                // stored transaction.
                BillingController.log.d("ENAndroidBilling:google receipt[failure] some other error, needs to be resent to en-server code =" + error);
                TransactionManager.startRetryBillingThread(true);

                BillingController.log.d("ENAndroidBilling:google receipt[failure] started billing retry thread");
            }
        } catch (Exception e)
        {
            BillingController.log.b("failure", error);
        } finally
        {
            // Runs on every path, including the returns above, so progress ends even after an
            // exception; it does nothing when the failure branch has already cleared the listener.
            if (controller.listener != null)
            {
                controller.listener.onProgress(ProgressEvent.END_PROGRESS, null);
                controller.listener = null;
            }
        }
    }
}

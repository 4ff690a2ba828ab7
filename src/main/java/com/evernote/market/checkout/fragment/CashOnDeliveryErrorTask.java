/*
 * Ends a failed cash-on-delivery save. Progress is always hidden, and the try-again-later message,
 * read through the application context, is shown only when the fragment is ready.
 */
package com.evernote.market.checkout.fragment;

import android.content.Context;

import com.evernote.Evernote;
import com.evernote.R;

final class CashOnDeliveryErrorTask implements Runnable
{
    final CashOnDeliveryTask task;

    CashOnDeliveryErrorTask(CashOnDeliveryTask cashOnDeliveryTask)
    {
        this.task = cashOnDeliveryTask;
    }

    public final void run()
    {
        this.task.fragment.hideProgress();
        if (this.task.fragment.isFragmentReady())
        {
            Context context = Evernote.getAppContext();
            String message = context.getString(R.string.please_try_again_later);
            this.task.fragment.showError(message);
        }
    }
}

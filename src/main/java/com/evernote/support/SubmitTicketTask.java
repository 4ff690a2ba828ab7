package com.evernote.support;

import android.os.AsyncTask;

import com.evernote.Evernote;
import com.evernote.client.SyncService;
import com.evernote.client.SyncService.SyncOptions;

/**
 * **** AsyncTask to process the user input and submitting a support ticket ****
 * 1. Verify that we have gathered info, if not, wait for that to complete
 * 2. Populate the SupportTicket object 3. Attach Logs (if chosen) 4. Save
 * ticket data and start a sync
 */
class SubmitTicketTask extends AsyncTask<Void, Void, Integer> {
    final CustomerSupportActivity activity;
    SupportTicket ticket = null;

    SubmitTicketTask(CustomerSupportActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        CustomerSupportActivity.logger.d("submitTicket() - onPreExecute()");

        ticket = new ProblemTicket();
        ticket.setArea(activity.problemAreaSpinner.getSelectedItemPosition());
        ticket.setName(activity.username);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        CustomerSupportActivity.logger.d("submitTicket() - doInBackground()");

        // Verify that we got device info if not wait in this separate non-UI thread until it is available
        synchronized (activity.infoRetrievalLock) {
            // The wait happens on this background thread, never on the UI thread. An interrupt
            // ends the wait even if info was not retrieved.
            if (!activity.infoRetrieved) {
                CustomerSupportActivity.logger.d("Still retrieving info, must wait....");
                try {
                    activity.infoRetrievalLock.wait();
                } catch (InterruptedException e) {
                }
                CustomerSupportActivity.logger.d("info retrieved, proceed.");
            }
        }

        if (isCancelled())
            return -1; // Abort this process

        // Populate ticket
        ticket.setSubject(activity.summary);
        ticket.setLogFile(activity.logFile == null ? null : activity.logFile.getPath());
        ticket.setVersion(activity.osVersion);
        ticket.setPlatform(activity.deviceModel);
        ticket.setEmail(activity.customerInfo.email);

        // Attach the logs to the ticket
        if (activity.attachLogs) {
            CustomerSupportActivity.logger.a((Object) "Attaching logs");
            ticket.addAttachment(activity.logFile);
        } else {
            CustomerSupportActivity.logger.a((Object) "User decided not to attach logs");
            // The note goes into the text because no log file is attached.
            activity.generatedDetails = activity.generatedDetails.concat("\nUser decided not to attach logs");
        }

        CustomerSupportActivity.logger.a((Object) "Generated Details:");
        CustomerSupportActivity.logger.a((Object) activity.generatedDetails);
        ticket.setDescription(activity.details + "\n\n" + activity.generatedDetails);

        if (isCancelled())
            return -1; // Abort this process

        // Persist data
        SupportTicketStore.saveData(activity.customerInfo, ticket);

        // Saving only queues the ticket. The sync started here does the real sending.
        SyncService.sync(Evernote.getAppContext(), (SyncOptions) null);

        // Always returns -1, so onPostExecute always shows the delay dialog 607, never the success
        // dialog.
        return -1;
    }

    @Override
    protected void onPostExecute(Integer result) {
        CustomerSupportActivity.logger.a((Object) ("submitTicket() - onPostExecute() ticketId=" + result));
        if (activity.mbIsExited || isCancelled() || activity.isFinishing())
            return;
        activity.ticketId = result;
        activity.betterRemoveDialog(601);
        // Only a positive id counts as success.
        if (result > 0)
            activity.betterShowDialog(602);
        else
            activity.betterShowDialog(607);
    }
}

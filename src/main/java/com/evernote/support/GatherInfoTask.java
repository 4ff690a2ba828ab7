/*
 * Background collector of device, app, carrier and account details plus a log file, written
 * straight into the owning activity's fields. doInBackground fills those fields in order, builds
 * generatedDetails, collects logs, and finally sets infoRetrieved under infoRetrievalLock and
 * wakes any SubmitTicketTask waiting there. Cancellation is checked between the slow steps; an
 * early return skips the flag and the wake-up.
 */
package com.evernote.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.evernote.util.LogUtils;

/**
* *** AsyncTask to gather the data required to submit a support ticket *** *
* 1. gather device model,os versions, etc 2. gather logs 3. notify anything
* waiting for completion
*/
class GatherInfoTask extends AsyncTask<Void, Void, Boolean> {
    final CustomerSupportActivity activity;

    GatherInfoTask(CustomerSupportActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        CustomerSupportActivity.logger.d("gatherInfo() - doInBackground()");
        // Format is "BRAND - MODEL" from the platform build constants.
        activity.deviceModel = Build.BRAND + " - " + Build.MODEL;
        activity.osVersion = Build.VERSION.RELEASE;

        try {
            String appName = activity.getPackageName();
            // On lookup failure appVersion stays null and the failure is only logged.
            activity.appVersion = (activity.getPackageManager().getPackageInfo(appName, 0)).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            CustomerSupportActivity.logger.b("Couldn't get Evernote version");
        }

        try {
            // Any failure here is caught, leaving carrier null; otherwise it reads "operator code
            // / operator name".
            TelephonyManager telephonyManagerta = (TelephonyManager) activity.getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            activity.carrier = (telephonyManagerta).getNetworkOperator() + " / "
                    + (telephonyManagerta).getNetworkOperatorName();
        } catch (Exception e) {
            CustomerSupportActivity.logger.b("Couldn't get Carrier");
        }

        // Returning here skips setting infoRetrieved and notifyAll, so a waiting submitter is not
        // woken by this task.
        if (isCancelled())
            return false; // Abort this process

        // Gather device information
        activity.generatedDetails = LogUtils.lineSeparator + LogUtils.lineSeparator
                + LogUtils.getSystemInfo(activity) + LogUtils.lineSeparator
                + LogUtils.getAccountsInfo(activity.getApplicationContext());

        if (isCancelled())
            return false; // Abort this process

        // Gather logs
        activity.logFile = LogUtils.collectLogs(activity.getApplicationContext());

        // Setting the flag and notifying under the same monitor the submitter checks means it
        // cannot read false and then miss the wake-up.
        synchronized (activity.infoRetrievalLock) {
            CustomerSupportActivity.logger.d("inside mInfoRetrievalLock start");
            activity.infoRetrieved = true;
            activity.infoRetrievalLock.notifyAll();
            CustomerSupportActivity.logger.d("inside mInfoRetrievalLock end");
        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        CustomerSupportActivity.logger.a((Object) ("gatherInfo() - onPostExecute() success=" + result));
        // Skipped once the activity has exited or is finishing, or the task was cancelled;
        // otherwise this sets the flag again on the UI thread, already true from doInBackground.
        if (activity.mbIsExited || isCancelled() || activity.isFinishing())
            return;
        activity.infoRetrieved = true;
    }
}

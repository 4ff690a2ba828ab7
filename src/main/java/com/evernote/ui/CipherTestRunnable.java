/*
 * Runs off the UI thread to decrypt a fixed sample with ContentDecryptor.decryptAES and logs the
 * result. It then posts a CipherResultRunnable to the activity's handler, which shows that result
 * as a toast.
 */
package com.evernote.ui;

import com.evernote.util.ContentDecryptor;

final class CipherTestRunnable implements Runnable {

    final PrefDebugClickListener listener;

    CipherTestRunnable(PrefDebugClickListener clickListener) {
        this.listener = clickListener;
    }

    @Override
    public final void run() {
        // Decrypt a fixed sample to check the cipher
        String s = ContentDecryptor.
                decryptAES("RU5DMHWLbRURqT8Hj83RzViuMPCvc46TgJfamrhdtBimaBFCBG0v+sIedpi1X+uhQx5a+TleN7REjnBEpwemO+ng/rQw//betNbUs+zoJr06NZz0S6CRpG4WMeUrJiP+F3arPHajIj8qzT0/gqh5O2WbrB4=",
                        "password");
        TestPreferenceActivity.logger.debug((new StringBuilder()).append("result=").append(s).toString());
        // The result may be null here; CipherResultRunnable shows "error" in that case.
        listener.activity.handler.post(new CipherResultRunnable(this, s));
    }
}

/*
 * Receives the BootstrapInfo result through a single callback method.
 */
package com.evernote.ui.landing;

import com.evernote.edam.userstore.BootstrapInfo;

public interface BootstrapCallback {
    public void onBootstrapInfo(BootstrapInfo bootstrapInfo);
}

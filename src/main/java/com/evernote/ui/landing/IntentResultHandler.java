/*
 * Declares one method that takes an Intent and returns a boolean.
 */
package com.evernote.ui.landing;

import android.content.Intent;

public interface IntentResultHandler {

    public boolean handleActivityIntent(Intent intent);

}

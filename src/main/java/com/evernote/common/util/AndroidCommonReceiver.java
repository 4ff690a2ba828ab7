/*
 * Handles shared install and upgrade broadcasts, acting only when the broadcast names the running
 * app as its caller. The install action asks MarketUtils to install the app whose id is in the
 * extras. The upgrade action updates the running app.
 */
package com.evernote.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evernote.util.MarketApp;
import com.evernote.util.MarketUtils;

/**
 * responds to intents which need to be handled at common
 *
 */
public class AndroidCommonReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(final Context context, final Intent intent) {
    String action = intent.getAction();
    Log.d("AndroidCommonReceiver", "onReceive() action=" + action);

    Bundle extras = intent.getExtras();
    // The calling app id is required; a broadcast with no extras, or with extras lacking this id,
    // is logged and ignored.
    if (extras != null && extras.containsKey("EXTRA_CALLING_APP_ID")) {
      try {
        MarketApp callingApp = MarketApp.fromOrdinal(extras.getInt("EXTRA_CALLING_APP_ID"));
        MarketApp currentApp = MarketUtils.getCurrentApp(context);
        // Comparing with the running app means a broadcast carrying another app's id causes no
        // action here.
        if (callingApp == currentApp) {

          // handle the actual intents now..
          if (action != null) {
            if (action.equals("com.evernote.common.ACTION_INSTALL_BROADCAST")) {
              // An install request needs a target id; without one, nothing happens.
              if (extras.containsKey("EXTRA_APP_ID")) {
                MarketApp targetApp = MarketApp.fromOrdinal(extras.getInt("EXTRA_APP_ID"));
                if (targetApp != null && action.equals("com.evernote.common.ACTION_INSTALL_BROADCAST")) {
                  MarketUtils.installApp(context, targetApp);
                }
              }
            } else if (action.equals("com.evernote.common.ACTION_UPGRADE_BROADCAST")) {
              MarketUtils.updateCurrentApp(context);
            }
          }
        } else {
          Log.d("AndroidCommonReceiver", "received common broadcast but was from/for another app");
        }
      } catch (IllegalArgumentException ex) {
        Log.e("AndroidCommonReceiver", "error parsing app id", ex);
      }
    } else {
      Log.e("AndroidCommonReceiver", "no extras!");
    }
  }
}

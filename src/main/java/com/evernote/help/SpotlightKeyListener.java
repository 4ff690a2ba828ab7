/*
 * Key filter for the spotlight dialog. BACK is logged to analytics but not consumed, so the
 * dialog's default back handling still runs; MENU is consumed so no menu opens.
 */
package com.evernote.help;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SpotlightKeyListener implements DialogInterface.OnKeyListener
{
  final SpotlightDialog dialog;

  SpotlightKeyListener(SpotlightDialog dialog)
  {
    this.dialog = dialog;
  }


  @Override
  public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
  {
    boolean eating = false;

    switch(keyCode)
    {
    // the BACK key
      case KeyEvent.KEYCODE_BACK:
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "SpotlightDialog", "BackKey", 0);
        break;
      case KeyEvent.KEYCODE_MENU:
        // Returning true swallows the key.
        eating = true;
        break;
      default:
        break;
    }

    return eating;
  }
}

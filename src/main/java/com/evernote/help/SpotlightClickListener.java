/*
 * Routes clicks inside the spotlight dialog by view id: the bulb opens feature discovery, while
 * the close mark and the spotlight view dismiss the dialog.
 */
package com.evernote.help;

import android.view.View;

import com.evernote.R;
import com.evernote.ui.EvernoteFragmentActivity;
import com.evernote.ui.phone.SwipeablePanelActivityAbstract;
import com.evernote.ui.tablet.TabletMainActivity;
import com.evernote.util.DeviceUtils;

final class SpotlightClickListener implements View.OnClickListener
{
  final SpotlightDialog dialog;

  SpotlightClickListener(SpotlightDialog dialog)
  {
    this.dialog = dialog;
  }


  @Override
  public final void onClick(View v)
  {
    final int id = v.getId();

    switch(id)
    {
      // The dialog is cancelled first. Feature discovery then opens in place when the host
      // activity supports it; otherwise the host finishes with result code 2.
      case R.id.bulb:
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "SpotlightDialog", "BulbBtn", 0);
        dialog.cancel();

        if(DeviceUtils.isTablet(dialog.getContext()))
        {
          if(dialog.activity instanceof TabletMainActivity)
          {
            (((TabletMainActivity)dialog.activity)).toggleFeatureDiscovery();
          }
          else
          {
            dialog.cancel();
            dialog.activity.setResult(2);
            dialog.activity.finish();
          }
        }
        else
        {
          // On phones, a SwipeablePanelActivityAbstract host shows feature discovery directly.
          if(dialog.activity instanceof SwipeablePanelActivityAbstract)
          {
            (((EvernoteFragmentActivity)dialog.activity)).showFeatureDiscovery();
          }
          else
          {
            dialog.activity.setResult(2);
            dialog.activity.finish();
          }
        }

        break;
      case R.id.close_x:
        // Close is tracked as DoneBtn, while a tap on the spotlight view dismisses without
        // tracking.
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "SpotlightDialog", "DoneBtn", 0);
        dialog.cancel();
        break;
      case R.id.spotlight:
        dialog.cancel();
        break;

      // Other ids are ignored.
      default:
    }
  }
}

/*
 * Fills the shared upsell layout with Skitch content and an app-download button. The title depends
 * on whether Skitch is already installed. The action-bar header shows a "+ " prefix and a Skitch
 * logo, with a separate logo for accounts on the China brand. The logo is set when the header is
 * inflated and set again when it is attached. onScrollEnd is also run by the download-button
 * listeners. It records an analytics event, starts the Skitch install and closes the activity.
 */
package com.evernote.ui.upsell;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.ui.helper.UiHelper;
import com.evernote.util.Branding;
import com.evernote.util.MarketApp;
import com.evernote.util.MarketUtils;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class SkitchUpsellFragment extends AbstractUpsellFragment
{
  public SkitchUpsellFragment()
  {
    this.actionBarTitleEnabled = 3;
  }

  // An installed Skitch gets the upgrade title instead of the install one.
  @Override
  protected String onLoadSucceeded()
  {
    String str;
    // Any version code other than -1 counts as installed, whatever the version.
    if (MarketUtils.getInstalledVersionCode(this.activity, MarketApp.SKITCH) != -1)
      str = getString(R.string.skitch_upgrade_title);
    else
      str = getString(R.string.skitch_upsell_title);
    return str;
  }

  @Override
  protected String getDescription()
  {
    return getString(R.string.skitch_upsell_desc);
  }

  @Override
  protected int[] getScreenshotResIds()
  {
    // Screenshot 3 is left out of this list because getMainImageResId uses it as the main image.
    return new int[] { R.drawable.screenshot_skitch_2, R.drawable.screenshot_skitch_4, R.drawable.screenshot_skitch_1 };
  }

  @Override
  public boolean hasAppDownload()
  {
    return true;
  }

  @Override
  public int getAppImageResId()
  {
    return R.drawable.ic_app_install_skitch;
  }

  @Override
  public int getAppNameResId()
  {
    return R.string.get_skitch_btn;
  }

  @Override
  protected int getMainImageResId()
  {
    return R.drawable.screenshot_skitch_3;
  }

  @Override
  public void onScrollEnd()
  {
    // Unlike the OfficeSuite screen, this event uses the fixed label SkitchUpsell rather than
    // getName.
    GoogleAnalyticsTracker.getInstance().trackEvent("ButtonClick", "SkitchUpsell", "Skitch-Download", 0);
    UiHelper.launchSkitchInstall(this.activity);
    finishActivity();
  }

  @Override
  public int getLayoutId()
  {
    return 930;
  }

  @Override
  public String getName()
  {
    return "SkitchUpsellFragment";
  }

  @Override
  public View createHeaderView(ViewGroup paramViewGroup)
  {
    // The logo variant is chosen per account, so accounts on the China brand get their own logo.
    View localView = this.activity.getLayoutInflater().inflate(R.layout.upsell_ab_title, paramViewGroup, false);
    ((ImageView)localView.findViewById(R.id.upsell_icon)).setImageResource(Branding.isEvernoteChina(this.account) ? R.drawable.logo_action_bar_skitch_cn : R.drawable.logo_action_bar_skitch);
    return localView;
  }

  @Override
  public void onViewAttached(View paramView)
  {
    // The title view is optional. The upsell_icon view must exist in the header, because it is
    // cast and used without a check.
    TextView localTextView = (TextView)paramView.findViewById(R.id.title_text);
    if (localTextView != null)
    {
      // Only the plus sign is text; the product is shown by the logo set on the icon view.
      localTextView.setText("+ ");
      localTextView.setTextSize(20.0F);
      localTextView.setTextColor(getResources().getColor(R.color.skitch_upsell_plus_text_color));
    }
    ((ImageView)paramView.findViewById(R.id.upsell_icon)).setImageResource(Branding.isEvernoteChina(this.account) ? R.drawable.logo_action_bar_skitch_cn : R.drawable.logo_action_bar_skitch);
    paramView.setVisibility(View.VISIBLE);
  }
}

/*
 * Fills the shared upsell layout with OfficeSuite content: a title, a description, one main
 * screenshot, one extra screenshot and an app-download button. onScrollEnd is also run by the
 * download-button listeners. It records an analytics event, starts the OfficeSuite install and
 * closes the activity. The action-bar header reuses the shared upsell title layout with its icon
 * hidden. Once the header is attached, its title text reads "+ " followed by the product name.
 */
package com.evernote.ui.upsell;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.ui.helper.UiHelper;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class OfficeSuiteUpsellFragment extends AbstractUpsellFragment
{
  public OfficeSuiteUpsellFragment()
  {
    this.actionBarTitleEnabled = 3;
  }

  @Override
  protected String onLoadSucceeded()
  {
    return getString(R.string.office_suite_upsell_title);
  }

  @Override
  protected String getDescription()
  {
    return getString(R.string.office_suite_upsell_desc);
  }

  @Override
  protected int[] getScreenshotResIds()
  {
    return new int[] { R.drawable.screenshot_officesuite_02 };
  }

  @Override
  public boolean hasAppDownload()
  {
    return true;
  }

  @Override
  public int getAppImageResId()
  {
    return R.drawable.ic_app_install_officesuite;
  }

  @Override
  public int getAppNameResId()
  {
    return R.string.get_office_suite_btn;
  }

  @Override
  protected int getMainImageResId()
  {
    return R.drawable.screenshot_officesuite_01;
  }

  @Override
  public void onScrollEnd()
  {
    // The event label comes from getName, so it reads OfficeSuiteUpsellFragment.
    GoogleAnalyticsTracker.getInstance().trackEvent("ButtonClick", getName(), "OfficeSuite-Download", 0);
    UiHelper.launchOfficeSuiteInstall(this.activity);
    finishActivity();
  }

  @Override
  public int getLayoutId()
  {
    return 1020;
  }

  @Override
  public String getName()
  {
    return "OfficeSuiteUpsellFragment";
  }

  @Override
  public View createHeaderView(ViewGroup paramViewGroup)
  {
    View localView = this.activity.getLayoutInflater().inflate(R.layout.upsell_ab_title, paramViewGroup, false);
    // The icon is hidden here because onViewAttached puts the product name into the title text
    // instead.
    localView.findViewById(R.id.upsell_icon).setVisibility(View.GONE);
    return localView;
  }

  @Override
  public void onViewAttached(View paramView)
  {
    TextView localTextView = (TextView)paramView.findViewById(R.id.title_text);
    // The title view may be absent; styling is then skipped, but the header is still made visible.
    if (localTextView != null)
    {
      localTextView.setText("+ " + getString(R.string.officesuite));
      localTextView.setTextSize(20.0F);
      localTextView.setTextColor(-11711673);
    }
    paramView.setVisibility(View.VISIBLE);
  }
}

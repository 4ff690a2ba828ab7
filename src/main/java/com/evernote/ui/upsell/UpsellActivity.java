/*
 * Hosts one upsell fragment chosen from the intent action: the Skitch, desktop or OfficeSuite
 * screen. Any other action finishes the activity. After the base onCreate has run, the activity
 * reads the held main fragment. It then wires the landscape download button to that fragment and
 * wraps the root view in an action bar whose listener and controller both delegate to the
 * fragment. The shell layout depends on orientation, and in landscape also on whether the device
 * is a tablet. Dialog building and the activity name are delegated to the fragment, and pin lock
 * is turned off for this screen.
 */
package com.evernote.ui.upsell;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.EvernoteFragmentActivity;
import com.evernote.ui.actionbar.ActionBarConfig;
import com.evernote.ui.actionbar.ActionBarController;
import com.evernote.util.DeviceUtils;
import com.evernote.util.OrientationUtil;

import org.a.a.m;

public class UpsellActivity extends EvernoteFragmentActivity
{
  private static final m LOG = LoggerFactory.getLogger(UpsellActivity.class.getSimpleName());

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    View localView = findViewById(R.id.root);
    AbstractUpsellFragment localAbstractUpsellFragment = (AbstractUpsellFragment)this.mainFragment;
    // A null fragment, as left by an unsupported action, skips the button and action-bar wiring.
    if (localAbstractUpsellFragment == null)
      return;
    configureButton(localAbstractUpsellFragment);
    setupActionBar(localAbstractUpsellFragment, localView);
  }

  // The landscape layouts carry the download button in the shell itself.
  private void configureButton(AbstractUpsellFragment paramAbstractUpsellFragment)
  {
    if (OrientationUtil.isLandscape(this))
    {
      // Without an app download, the button is hidden and the two spacer views are shown. Either
      // spacer may be missing from the layout, hence the null checks.
      if (!paramAbstractUpsellFragment.hasAppDownload())
      {
        findViewById(R.id.button).setVisibility(View.GONE);
        View localView1 = findViewById(R.id.invisible_margin_left);
        View localView2 = findViewById(R.id.invisible_margin_right);
        if (localView1 != null)
          localView1.setVisibility(View.VISIBLE);
        if (localView2 != null)
          localView2.setVisibility(View.VISIBLE);
      }
      else
      {
        // On this path app_image is optional, but button and app_name are used unchecked, so the
        // landscape layouts must contain them.
        View localView3 = findViewById(R.id.button);
        ImageView localImageView = (ImageView)findViewById(R.id.app_image);
        TextView localTextView = (TextView)findViewById(R.id.app_name);
        // Tapping the button runs the fragment's onScrollEnd, which on the Skitch and OfficeSuite
        // screens launches the install.
        localView3.setOnClickListener(new UpsellActivityClickListener(this, paramAbstractUpsellFragment));
        if (localImageView != null)
          localImageView.setImageResource(paramAbstractUpsellFragment.getAppImageResId());
        localTextView.setText(paramAbstractUpsellFragment.getAppNameResId());
      }
    }
  }

  private void setupActionBar(AbstractUpsellFragment paramAbstractUpsellFragment, View paramView)
  {
    ActionBarConfig localActionBarConfig = new ActionBarConfig(this);
    localActionBarConfig.setThemeStyle(R.style.ENActionBar_External);
    localActionBarConfig.setNavigationMode(2);
    // Each fragment sets actionBarTitleEnabled in its constructor, and it is passed straight
    // through as the display options.
    localActionBarConfig.setDisplayOptions(paramAbstractUpsellFragment.actionBarTitleEnabled);
    UpsellActionBarListener localUpsellActionBarListener = new UpsellActionBarListener(this, paramAbstractUpsellFragment);
    ActionBarController localActionBarController = new UpsellActionBarController(this, this, localActionBarConfig, localUpsellActionBarListener, paramAbstractUpsellFragment);
    // The controller's view, built around the root, replaces the root in its parent and is
    // appended at the end of the parent's children. The root must therefore already have a parent.
    ViewGroup localViewGroup = (ViewGroup)paramView.getParent();
    localViewGroup.removeView(paramView);
    localViewGroup.addView(localActionBarController.createView(paramView, getLayoutInflater(), null));
  }

  @Override
  public final EvernoteFragment createMainFragment()
  {
    String str = getIntent().getAction();
    AbstractUpsellFragment localObject;
    // Each action is compared by calling equals on a constant, so a null action falls through to
    // the unsupported branch.
    if ("com.evernote.upsell.skitch".equals(str))
    {
      localObject = new SkitchUpsellFragment();
    }
    else if ("com.evernote.upsell.desktop".equals(str))
    {
      localObject = new DesktopUpsellFragment();
    }
    else if ("com.mobisystems.editor.office_with_reg".equals(str))
    {
      localObject = new OfficeSuiteUpsellFragment();
    }
    else
    {
      LOG.b("Unsupported upsell activity started, action = " + str);
      // Finishes the activity and still returns null; onCreate then checks for the missing
      // fragment.
      finish();
      localObject = null;
    }
    return localObject;
  }

  @Override
  protected final int getLayoutResId()
  {
    int i;
    // Example: a landscape phone gets upsell_shell_phone_landscape, a landscape tablet gets
    // upsell_shell_tablet, and any portrait device gets upsell_shell.
    if (OrientationUtil.isLandscape(this))
      i = DeviceUtils.isTablet(this) ? R.layout.upsell_shell_tablet : R.layout.upsell_shell_phone_landscape;
    else
      i = R.layout.upsell_shell;
    return i;
  }

  @Override
  public final boolean isPinLockEnabled()
  {
    return false;
  }

  @Override
  public final String getActivityName()
  {
    return this.mainFragment.getName();
  }

  @Override
  public final Dialog buildDialog(int paramInt)
  {
    // Dialog ids belong to the fragment; the desktop screen uses id 1 for its progress dialog.
    return this.mainFragment.buildDialog(paramInt);
  }
}

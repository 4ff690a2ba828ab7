/*
 * Shows a desktop-client upsell screen and, unless an earlier run already did so, has the
 * account's service session send an upsell email in the background. The upsellType value chooses
 * the content. 0 gives the Mac texts and screenshots, 1 gives Windows, and any other value gives a
 * combined Mac-and-Windows set; getDescription returns text only for 0. UpsellEmailTask and the
 * fragment share two fields. The task sets sentEmail when the send succeeds, and
 * onSaveInstanceState saves it so a recreated fragment does not send again. The task also clears
 * emailTask when it finishes. The cancelable progress dialog goes through
 * DesktopUpsellCancelListener, which stops the task and closes the activity.
 */
package com.evernote.ui.upsell;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;

import org.a.a.m;
import android.os.AsyncTask;
import com.evernote.Evernote;
import com.evernote.client.EvernoteService;

public class DesktopUpsellFragment extends AbstractUpsellFragment
{
  /**
   * Shared with UpsellEmailTask, which passes it any exception the send throws.
   */
  static final m LOG = LoggerFactory.getLogger(DesktopUpsellFragment.class.getSimpleName());
  /**
   * Set by UpsellEmailTask when the send succeeds and saved under SI_SENT_EMAIL, so it survives
   * recreation and suppresses a second send.
   */
  boolean sentEmail = false;
  private int upsellType = 0;
  /**
   * Holds the send task started in onCreate. The task's onPostExecute and onDestroyView clear it,
   * and DesktopUpsellCancelListener checks it.
   */
  UpsellEmailTask emailTask = null;

  public DesktopUpsellFragment()
  {
    this.actionBarTitleEnabled = 1;
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    // The type must be read before super.onCreate, which may already query the title and
    // images; a missing extra falls back to 0 (Mac).
    Intent localIntent = this.activity.getIntent();
    if (localIntent != null)
      this.upsellType = localIntent.getIntExtra("EXTRA_UPSELL_TYPE", 0);
    super.onCreate(paramBundle);
    // A restored state carries the earlier send result. A fresh start has no bundle, so it always
    // sends.
    if (paramBundle != null)
      this.sentEmail = paramBundle.getBoolean("SI_SENT_EMAIL", false);
    if (!this.sentEmail)
    {
      // The task keeps a reference to this fragment and writes sentEmail and emailTask back into
      // it.
      this.emailTask = new UpsellEmailTask(this);
      this.emailTask.execute(new Void[0]);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle paramBundle)
  {
    paramBundle.putBoolean("SI_SENT_EMAIL", this.sentEmail);
    super.onSaveInstanceState(paramBundle);
  }

  @Override
  public String getName()
  {
    return "DesktopUpsellFragment";
  }

  @Override
  public void onDestroyView()
  {
    // Cancelling with interrupt stops a pending send once the view goes away. A cancelled
    // AsyncTask does not run onPostExecute, so emailTask has to be cleared here instead.
    if (this.emailTask != null)
    {
      this.emailTask.cancel(true);
      refreshHost();
      this.emailTask = null;
    }
    super.onDestroyView();
  }

  // Dialog 1 is the progress shown while the upsell email is being sent.
  @Override
  public Dialog buildDialog(int paramInt)
  {
    Dialog localDialog;
    if (paramInt == 1)
    {
      ProgressDialog localProgressDialog = new ProgressDialog(this.activity);
      localDialog = localProgressDialog;
      localProgressDialog.setMessage(getString(R.string.please_wait));
      localProgressDialog.setIndeterminate(true);
      localProgressDialog.setCancelable(true);
      // Backing out of the dialog reaches DesktopUpsellCancelListener, which cancels a pending
      // send and closes the activity.
      localProgressDialog.setOnCancelListener(new DesktopUpsellCancelListener(this));
    }
    else
      localDialog = super.buildDialog(paramInt);
    return localDialog;
  }

  @Override
  protected int getMainImageResId()
  {
    int i;
    // Only type 1 picks the Windows image; 0 and any other value fall back to the Mac image.
    if ((this.upsellType != 0) && (this.upsellType == 1))
      i = R.drawable.screenshot_win_01;
    else
      i = R.drawable.screenshot_mac_01;
    return i;
  }

  @Override
  protected String getMsgTitle()
  {
    return getString(R.string.upsell_almost_there);
  }

  @Override
  protected String getMsgBody()
  {
    // Joins the three step strings with newlines, giving one step per line.
    return String.format("%1$s\n%2$s\n%3$s", new Object[] { getString(R.string.upsell_desktop_step1), getString(R.string.upsell_desktop_step2), getString(R.string.upsell_desktop_step3) });
  }

  @Override
  protected boolean hasMsgBlock()
  {
    return true;
  }

  @Override
  protected String onLoadSucceeded()
  {
    String str;
    // Example: type 2 fails both checks and gets the combined Mac-and-Windows card title.
    if (this.upsellType == 0)
      str = getString(R.string.upsell_mac_card_title);
    else if (this.upsellType == 1)
      str = getString(R.string.upsell_windows_card_title);
    else
      str = getString(R.string.upsell_mac_windows_card_title);
    return str;
  }

  @Override
  protected String getDescription()
  {
    String str;
    // Only the Mac variant has a description; Windows and the combined variant return null.
    if (this.upsellType == 0)
      str = getString(R.string.upsell_mac_card_description);
    else
      str = null;
    return str;
  }

  @Override
  protected int[] getScreenshotResIds()
  {
    int[] arrayOfInt;
    // The combined set mixes two Mac screenshots with the last Windows screenshot.
    if (this.upsellType == 0)
      arrayOfInt = new int[] { R.drawable.screenshot_mac_02, R.drawable.screenshot_mac_03, R.drawable.screenshot_mac_04 };
    else if (this.upsellType == 1)
      arrayOfInt = new int[] { R.drawable.screenshot_win_02, R.drawable.screenshot_win_03, R.drawable.screenshot_win_04 };
    else
      arrayOfInt = new int[] { R.drawable.screenshot_mac_02, R.drawable.screenshot_mac_01, R.drawable.screenshot_win_04 };
    return arrayOfInt;
  }

  @Override
  public int getLayoutId()
  {
    return 960;
  }

  @Override
  public String getTitle()
  {
    String str;
    if (this.upsellType == 0)
      str = getString(R.string.upsell_for_mac);
    else if (this.upsellType == 1)
      str = getString(R.string.upsell_for_windows);
    else
      str = getString(R.string.upsell_for_mac_and_windows);
    return str;
  }

    /**
     * Runs the send off the UI thread. The Boolean result tells onPostExecute whether the send
     * succeeded.
     */
    static class UpsellEmailTask extends AsyncTask<Void, Void, Boolean>
    {
      final DesktopUpsellFragment fragment;

      UpsellEmailTask(DesktopUpsellFragment paramUpsellFragment)
      {
        this.fragment = paramUpsellFragment;
      }

      @Override
      protected void onPreExecute()
      {
        this.fragment.setTitleResource(1);
      }

      @Override
      protected Boolean doInBackground(Void[] paramArrayOfVoid)
      {
        Boolean localBoolean;
        // Any exception from the session lookup or from the send becomes false, so failure is
        // handled in onPostExecute and nothing propagates.
        try
        {
          EvernoteService.getSession2(Evernote.getAppContext(), this.fragment.account).sendUpsellEmail(this.fragment.account);
          localBoolean = Boolean.valueOf(true);
        }
        catch (Exception localException)
        {
          DesktopUpsellFragment.LOG.b("error sending upsell email", localException);
          localBoolean = Boolean.valueOf(false);
        }
        return localBoolean;
      }

      @Override
      protected void onPostExecute(Boolean paramBoolean)
      {
        // A null or false result closes the activity. Success records the flag so that a later
        // state save keeps it.
        if ((paramBoolean != null) && (paramBoolean.booleanValue() == true))
        {
          this.fragment.sentEmail = true;
          this.fragment.setSubtitleResource(1);
        }
        else
          this.fragment.finishActivity();
        // The reference is cleared for both outcomes, so onDestroyView and the cancel listener see
        // that no send is pending.
        this.fragment.emailTask = null;
      }
    }
}

package com.evernote.ui.upsell;

import android.os.AsyncTask;

import com.evernote.Evernote;
import com.evernote.client.EvernoteService;

/**
 * Sends the upsell email off the main thread and updates the fragment with the outcome.
 */
class DesktopUpsellFragment$UpsellEmailTask extends AsyncTask<Void, Void, Boolean>
{
  final DesktopUpsellFragment fragment;

  DesktopUpsellFragment$UpsellEmailTask(DesktopUpsellFragment paramUpsellFragment)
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
    try
    {
      // Any failure, network or session, is logged and turned into false rather than thrown.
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
    // Only a definite true counts as sent; false or null closes the activity.
    if ((paramBoolean != null) && (paramBoolean.booleanValue() == true))
    {
      this.fragment.sentEmail = true;
      this.fragment.setSubtitleResource(1);
    }
    else
      this.fragment.finishActivity();
    // Cleared in both outcomes so onDestroyView and the cancel listener see no pending task.
    this.fragment.emailTask = null;
  }
}

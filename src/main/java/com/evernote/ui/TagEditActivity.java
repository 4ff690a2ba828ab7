/*
 * Hosts the tag editing dialog. On first creation it builds TagEditDialogFragment from the
 * launching intent and shows it under "TAG_DIALOG_FRAGMENT". It also builds the
 * discard-confirmation dialog.
 */
package com.evernote.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;

public class TagEditActivity
extends EvernoteFragmentActivity
{
  static final org.a.a.m logger = LoggerFactory.getLogger(TagEditActivity.class);
  public Handler handler = new TagEditHandler(this);

  @Override
  public final boolean isPinLockEnabled()
  {
    return false;
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    EvernoteDialogFragment localEvernoteDialogFragment = null;
    if (paramBundle != null)
    {
      Fragment localFragment = getSupportFragmentManager().findFragmentByTag("TAG_DIALOG_FRAGMENT");
      // After recreation the fragment manager has already restored the dialog, so finding it here
      // stops a second copy from being shown.
      if ((localFragment != null) && ((localFragment instanceof EvernoteDialogFragment)))
      {
        localEvernoteDialogFragment = (EvernoteDialogFragment)localFragment;
        logger.d("restored from savedinstancestate");
      }
    }
    // Also runs when the saved state exists but holds no matching fragment, so a dialog is always
    // shown.
    if (localEvernoteDialogFragment == null)
      TagEditDialogFragment.fromIntent(getIntent()).show(getSupportFragmentManager(), "TAG_DIALOG_FRAGMENT");
  }

  @Override
  public final Dialog buildDialog(int id)
  {
    AlertDialog localDialog;
    switch (id)
    {
    // Id 1 asks whether to discard tag changes: OK dismisses and refreshes, Cancel only dismisses;
    // any other id yields null.
    case 1:
      localDialog = new AlertDialog.Builder(this).setMessage(R.string.tag_edit_discard_conf).setTitle(R.string.discard_tag_prompt).setPositiveButton(R.string.ok, new DismissAndRefreshClickListener(this)).setNegativeButton(R.string.cancel, new DismissClickListener(this)).create();
      break;
    default:
      localDialog = null;
      break;
    }
    return localDialog;
  }
}

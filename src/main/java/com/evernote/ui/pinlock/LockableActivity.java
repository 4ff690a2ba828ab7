/*
 * Activity base that keeps a PinLockHandler in step with the lifecycle. The handler sees onCreate,
 * onResume, onSaveInstanceState, onPause and onDestroy before the superclass does. It also hears
 * of each activity launched through startActivity or startActivityForResult, once the launch
 * succeeds.
 */
package com.evernote.ui.pinlock;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.BetterActivity;

import org.a.a.m;

public class LockableActivity extends BetterActivity
{
  private static final m LOGGER = LoggerFactory.getLogger(LockableActivity.class);
  PinLockHandler mPinLockHandler = new PinLockHandler();

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    this.mPinLockHandler.onCreate(getLastNonConfigurationInstance(), paramBundle, getIntent());
    super.onCreate(paramBundle);
  }

  @Override
  protected void onResume()
  {
    this.mPinLockHandler.onResume(this);
    super.onResume();
  }

  @Override
  protected void onSaveInstanceState(Bundle paramBundle)
  {
    this.mPinLockHandler.onSaveInstanceState(paramBundle);
    super.onSaveInstanceState(paramBundle);
  }

  /**
   * Returning a fresh object makes getLastNonConfigurationInstance non-null after a configuration
   * change, instead of null. onCreate passes that value to the handler.
   */
  @Override
  public Object onRetainNonConfigurationInstance()
  {
    return new Object();
  }

  @Override
  public void startActivity(Intent paramIntent)
  {
    // If the launch throws, for example because no activity matches, a toast is shown and the
    // handler is not told.
    try
    {
      super.startActivity(paramIntent);
      this.mPinLockHandler.startActivity(paramIntent);
      return;
    }
    catch (Exception localException)
    {
      Toast.makeText(getApplicationContext(), R.string.no_activity_found, Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode)
  {
    try
    {
      super.startActivityForResult(intent, requestCode);
      this.mPinLockHandler.startActivity(intent);
      return;
    }
    catch (Exception localException)
    {
      Toast.makeText(getApplicationContext(), R.string.no_activity_found, Toast.LENGTH_LONG).show();
    }
  }

  @Override
  protected void onPause()
  {
    // isFinishing tells the handler whether this pause ends the activity.
    this.mPinLockHandler.onPause(this, isFinishing());
    super.onPause();
  }

  @Override
  protected void onDestroy()
  {
    this.mPinLockHandler.onDestroy();
    super.onDestroy();
  }
}

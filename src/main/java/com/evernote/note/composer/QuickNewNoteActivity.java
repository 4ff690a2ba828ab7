/*
 * Forwards its launch to NewNoteActivity, using a copy of the incoming intent with every extra
 * kept plus QUICK_NOTE set to true, and then finishes at once, even when there was no intent. Each
 * resume records a login for the active account, if there is one.
 */
package com.evernote.note.composer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evernote.client.AccountManager2;
import com.evernote.client.login.LoginInfo;
import com.evernote.logging.LoggerFactory;
import com.evernote.util.UsageTracker;

import org.a.a.m;

public class QuickNewNoteActivity extends Activity {

  private static final m LOG = LoggerFactory.getLogger(QuickNewNoteActivity.class);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Send this thru to NewNoteActivity
    Intent intent = getIntent();
    if (intent != null) {
      Intent newIntent = new Intent(intent);
      newIntent.setClass(this, NewNoteActivity.class);
      newIntent.putExtra("QUICK_NOTE", true);
      startActivity(newIntent);
    }
    finish();
  }

  @Override
  protected void onResume() {
    super.onResume();
    LoginInfo info = AccountManager2.getInstance().getActiveAccountInfo();
    if (info != null) UsageTracker.getInstance().recordLogin(info);
  }
}

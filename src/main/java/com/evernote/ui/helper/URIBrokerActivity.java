/*
 * Forwards its launching intent to another activity and finishes immediately. It checks the action
 * first (note view, note list, note picker), then the data URI (note-linking URIs and other URIs
 * under EvernoteContract.baseUri), and uses DeviceUtils.isTablet to choose between tablet and
 * phone targets. Anything else, including a null intent, goes to the device's main activity with
 * ACTION_LINK_NOTEBOOK and FRAGMENT_ID 30.
 */
package com.evernote.ui.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.evernote.client.AccountManager2;
import com.evernote.client.login.LoginInfo;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.EvernoteContract;
import com.evernote.publicinterface.PublicInterfaceUtils;
import com.evernote.ui.EvernoteNotePickerActivity;
import com.evernote.ui.phone.PhoneMainActivity;
import com.evernote.ui.phone.SwipeableNoteListAloneActivity;
import com.evernote.ui.phone.SwipeableNoteViewAloneActivity;
import com.evernote.ui.tablet.NoteListAloneActivity;
import com.evernote.ui.tablet.NoteViewAloneActivity;
import com.evernote.ui.tablet.TabletMainActivity;
import com.evernote.util.DeviceUtils;
import com.evernote.util.UsageTracker;

import org.a.a.m;

/**
 * Redirects to the correct Activity based on the device and the action or URI passed.
 */
public class URIBrokerActivity extends Activity {

  private static final m log = LoggerFactory.getLogger(URIBrokerActivity.class);

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Used only by the fallback path at the end of onCreate.
    Intent dummy = new Intent("com.evernote.action.DUMMY_ACTION");
    Intent i = getIntent();
    if (i != null) {

      // if the action of the intent is a note/list view then just pass it up
      if ("com.evernote.action.VIEW_NOTE".equals(i.getAction())
        || "com.evernote.action.VIEW_NOTE_TABLET".equals(i.getAction())) {
        // Copying the intent keeps its action, data and extras for the target activity.
        Intent viewIntent = new Intent(i);
        if (DeviceUtils.isTablet(URIBrokerActivity.this)) {
          viewIntent.setClass(URIBrokerActivity.this, NoteViewAloneActivity.class);
        } else {
          viewIntent.setClass(URIBrokerActivity.this, SwipeableNoteViewAloneActivity.class);
        }
        startActivity(viewIntent);
        finish();
        return;
      } else if ("com.evernote.action.VIEW_NOTELIST".equals(i.getAction())
        || "com.evernote.action.VIEW_NOTELIST_TABLET".equals(i.getAction())) {
        Intent viewIntent = new Intent(i);
        if (DeviceUtils.isTablet(URIBrokerActivity.this)) {
          viewIntent.setClass(URIBrokerActivity.this, NoteListAloneActivity.class);
        } else {
          viewIntent.setClass(URIBrokerActivity.this, SwipeableNoteListAloneActivity.class);
        }
        startActivity(viewIntent);
        finish();
        return;
      } else if ("com.evernote.action.NOTE_PICKER".equals(i.getAction())) {
        Intent noteListIntent = new Intent(i);
        noteListIntent.setClass(this, EvernoteNotePickerActivity.class);
        // setFlags replaces any flags on the copied intent with FLAG_ACTIVITY_FORWARD_RESULT, so
        // the picker's result goes back to whoever started this broker rather than to this
        // finishing activity.
        noteListIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        noteListIntent.putExtra("IS_PICKER_MODE", true);
        startActivity(noteListIntent);
        finish();
        return;
      }

      Uri u = i.getData();

      if (u != null && PublicInterfaceUtils.isNoteLinkingUri(u)) {
        Intent noteIntent = new Intent(i);
        // The copy keeps its data and extras, but its action is swapped for DUMMY_ACTION, so the
        // target does not see the original action.
        noteIntent.setAction("com.evernote.action.DUMMY_ACTION");
        if (DeviceUtils.isTablet(getApplicationContext())) {
          noteIntent.setClass(getApplicationContext(), NoteViewAloneActivity.class);
        } else {
          noteIntent.setClass(getApplicationContext(), SwipeableNoteViewAloneActivity.class);
        }

        startActivity(noteIntent);
        finish();
        return;
      } else if (u != null && u.toString().startsWith(EvernoteContract.baseUri.toString())) {
        // A fresh intent drops the URI and extras, and the note list target is used on both phones
        // and tablets.
        Intent noteListIntent = new Intent("com.evernote.action.DUMMY_ACTION");
        noteListIntent.setClass(getApplicationContext(), NoteListAloneActivity.class);
        startActivity(noteListIntent);
        finish();
        return;

      }
    }
    // Reached when no branch matched; the original data URI is passed on to the main activity.
    dummy.setData(getIntent().getData());
    dummy.setAction("ACTION_LINK_NOTEBOOK");
    if (DeviceUtils.isTablet(this)) {
      dummy.putExtra("FRAGMENT_ID", 30);
      dummy.setClass(this, TabletMainActivity.class);
    } else {
      dummy.putExtra("FRAGMENT_ID", 30);
      dummy.setClass(this, PhoneMainActivity.class);
    }

    startActivity(dummy);
    finish();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Records a login for usage tracking each time the activity resumes, but only when an account
    // is active.
    LoginInfo loginInfo = AccountManager2.getInstance().getActiveAccountInfo();
    if (loginInfo != null) {
      UsageTracker.getInstance().recordLogin(loginInfo);
    }
  }
}

/*
 * Builds the parameters for a Facebook feed post and hands them to the com.b.a.b object held in
 * facebook. The post comes either from a note or from plain extras in the starting intent. Share
 * type 1 runs ShareUtils.shareNote on an AsyncTask behind a progress dialog and fills feedParams
 * there. onPostExecute then opens the feed dialog or the authorize flow, or shows a failure toast
 * and finishes. Any other type builds feedParams from the extras on the main thread and goes
 * straight to the same choice. The lifecycle callbacks pass activity results and configuration
 * changes to facebook and release it and the dialog on destroy.
 */
package com.evernote.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.helper.NoteShareInfo;
import com.evernote.ui.helper.ShareUtils;
import com.evernote.ui.pinlock.LockableActivity;

import org.a.a.m;

public class ShareWithFacebook extends LockableActivity {

  static final m                                           logger    = LoggerFactory.getLogger(ShareWithFacebook.class);
  ProgressDialog progressDialog;

  com.b.a.b facebook;
  AsyncTask<Activity, Void, Bundle> shareTask;
  /**
   * Written by whichever share path runs; on the note path it is filled on the background thread
   * and stays null when shareNote returns null.
   */
  Bundle                            feedParams = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Created before the extras are checked, so onDestroy, onConfigurationChanged and
    // onActivityResult find it set even when the activity finishes at once.
    facebook = new com.b.a.b("YOUR_FACEBOOK_APP_ID");
    com.b.a.h.b(facebook, this);

    final Bundle b = getIntent().getExtras();
    if (b != null) {
      // getInt yields 0 when the key is absent, so a missing type takes the bundle path below.
      int shareType = b.getInt("EXTRA_SHARE_TYPE");

      if (shareType == 1) {/* notes */
        final String noteGUID = b.getString("GUID");
        final String linkedNB = b.getString("LINKED_NB");

        showProgressDialog();
        shareTask = new AsyncTask<Activity, Void, Bundle>() {

          @Override
          protected Bundle doInBackground(Activity... params) {
            logger.d("doInBackground()");
            // params[0] is the activity passed to execute(this) further down.
            NoteShareInfo info = ShareUtils.shareNote(params[0], mAccountInfo, noteGUID, linkedNB);
            if (info != null) {
              feedParams = new Bundle();
              feedParams.putString("name", info.name);
              feedParams.putString("picture", info.pictureUrl);
              feedParams.putString("link", info.link);
              // The action array is built by string concatenation, so a registration link of x
              // gives [{name:'<get_evernote text>',link:'x'}].
              String actions = "[{name:'" + getString(R.string.get_evernote) + "',link:'" + info.registrationLink + "'}]";
              feedParams.putString("actions", actions);
              TextUtils.isEmpty(info.snippet);
              if (!TextUtils.isEmpty(info.sourceUrl)) {
                String properties = "[{text:'" + getString(R.string.source) + "',href:'" + info.sourceUrl + "'}]";
                feedParams.putString("properties", properties);
              }
            }

            // This is the same object as the feedParams field, or null when no share info came
            // back; onPostExecute treats null as failure.
            return feedParams;

          }

          @Override
          protected void onPostExecute(Bundle bundle) {
            // Skips all UI work once the activity has exited or is finishing, so no dialog or
            // toast is shown for a dead activity.
            if (mbIsExited || isFinishing()) {
              return;
            }

            if (bundle != null) {
              logger.a((Object) "authorizing Facebook account");
              // When facebook.b() returns true the feed dialog opens with FeedDialogListener;
              // otherwise the two-argument a overload gets an AuthorizeDialogListener instead.
              if (facebook.b()) {
                facebook.a(ShareWithFacebook.this, "feed", feedParams, new FeedDialogListener(ShareWithFacebook.this));
              } else {
                facebook.a(ShareWithFacebook.this, new AuthorizeDialogListener(ShareWithFacebook.this));
              }

              // The progress dialog is closed only after the next Facebook step has been
              // requested.
              if (progressDialog.isShowing()) {
                progressDialog.dismiss();
              }
            } else {
              logger.b("Couldn't get info to post to facebook, exiting");
              Toast.makeText(getApplicationContext(), R.string.share_failure, Toast.LENGTH_SHORT).show();
              finish();
            }
          }
        };
        shareTask.execute(this);

      } else {/* bundle */
        // The name key is always put, even as null, while the other keys below are added only when
        // their extra is non-empty.
        String title = b.getString("EXTRA_TITLE");
        String message = b.getString("EXTRA_TEXT");
        String link = b.getString("EXTRA_LINK");
        String picture = b.getString("EXTRA_PICTURE_LINK");
        String srcLink = b.getString("EXTRA_SRC_LINK");

        String actionName = b.getString("EXTRA_ACTION_NAME");
        String actionLink = b.getString("EXTRA_ACTION_LINK");

        feedParams = new Bundle();

        feedParams.putString("name", title);

        if (!TextUtils.isEmpty(picture)) {
          feedParams.putString("picture", picture);
        }

        if (!TextUtils.isEmpty(link)) {
          feedParams.putString("link", link);
        }

        // An action needs both a name and a link; if either is empty, no actions key is sent.
        if (!TextUtils.isEmpty(actionName) && !TextUtils.isEmpty(actionLink)) {
          String actions = "[{name:'" + actionName + "',link:'" + actionLink + "'}]";
          feedParams.putString("actions", actions);
        }

        if (!TextUtils.isEmpty(message)) {
          feedParams.putString("caption", message);
        }

        if (!TextUtils.isEmpty(srcLink)) {
          String properties = "[{text:'" + getString(R.string.source) + "',href:'" + srcLink + "'}]";
          feedParams.putString("properties", properties);
        }

        // This is the same branch as in the note path, but it runs synchronously with no progress
        // dialog.
        logger.a((Object) "authorizing Facebook account");
        if (facebook.b()) {
          facebook.a(ShareWithFacebook.this, "feed", feedParams, new FeedDialogListener(ShareWithFacebook.this));
        } else {
          facebook.a(ShareWithFacebook.this, new AuthorizeDialogListener(ShareWithFacebook.this));
        }
      }
    } else finish();
  }

  @Override
  protected void onStart() {
    super.onStart();
    mTracker.trackPageView(getClass().getSimpleName());
  }

  private void showProgressDialog() {
    progressDialog = new ProgressDialog(this);
    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    progressDialog.setMessage(getString(R.string.connecting_to_facebook));
    // Cancelling the dialog is handled by ShareFacebookCancelListener.
    progressDialog.setOnCancelListener(new ShareFacebookCancelListener(this));
    progressDialog.show();
  }

  @Override
  protected void onDestroy() {
    if (facebook != null) {
      // Releases the Facebook object before the base teardown runs.
      facebook.a();
    }
    // progressDialog stays null on the bundle path, since only the note path creates it.
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    super.onDestroy();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    facebook.e();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Every result is forwarded to the Facebook object, and super is not called.
    facebook.a(requestCode, resultCode, data);
  }

}

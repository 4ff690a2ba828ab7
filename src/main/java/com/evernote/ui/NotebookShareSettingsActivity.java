/*
 * Shows a notebook's sharing settings as a web page in a WebView and lets that page's JavaScript
 * call back into the activity. onCreate sets up the WebView, clears its cache and cookies, and
 * reads the notebook guid from the intent. It then shows either an error dialog or a progress
 * dialog, and in the latter case starts a background fetch of the page. An email picker fragment
 * can be laid over the page, and the picked contact is passed back into the page as JSON through a
 * javascript: URL. A sync the page asks for is held until onStop, and Facebook posts and share
 * intents run on their own threads behind a progress dialog that cannot be cancelled.
 */
package com.evernote.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.client.SyncService;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.Notebooks;
import com.evernote.help.PromoPrefs;
import com.evernote.ui.helper.AbstractHelper;
import com.evernote.ui.helper.PageUtils;
import com.evernote.ui.helper.UiHelper;
import com.evernote.util.DeviceUtils;

import org.json.JSONObject;

import java.util.ArrayList;

public class NotebookShareSettingsActivity extends EvernoteFragmentActivity {

  /**
   * Used both to add the picker fragment and to find it again by tag after the activity is
   * recreated.
   */
  private final String emailPickerTag = "EMAIL_PICKER_FRAGMENT";
  /**
   * Set when the picker is added and cleared when it is removed; onKeyDown and buildDialog treat a
   * non-null value as the picker being on screen.
   */
  private EmailPickerFragment emailPickerFragment = null;

  private ImageButton closeButton = null;
  private TextView titleView = null;

  /**
   * Set to null by releaseWebView during onDestroy.
   */
  WebView webView = null;
  /**
   * Held in onDestroy while the destroyed flag is set and the WebView is torn down.
   */
  Object lock = new Object();
  /**
   * Read only in onKeyDown; when true, the back key is passed to the page instead of the activity.
   */
  boolean backHandlerEnabled = false;

  static final org.a.a.m LOGGER = LoggerFactory.getLogger(NotebookShareSettingsActivity.class);

  @Override
  public final boolean isPinLockEnabled() {
    return true;
  }

  String notebookGuid = null;
  /**
   * Defaults to false when the intent has no such extra.
   */
  boolean isLinked = false;
  /**
   * Set by the page's sync() call and read in onStop, so many calls from the page still lead to
   * one sync request.
   */
  boolean syncOnStop = false;

  // exposed to the sharing page's JavaScript as "ENAndroid"
  class JSBridge extends AbstractHelper {

    /**
     * Only logs the JSON; the return value tells the page whether the device is a tablet.
     */
    public boolean changeTitle(String json) {
      LOGGER.a((Object) ("JSBridge.changeTitle - json=" + json));
      return DeviceUtils.isTablet(NotebookShareSettingsActivity.this);
    }

    public void log(String msg) {
      LOGGER.a((Object) msg);
    }

    public void sync() {
      LOGGER.a((Object) "javascript called sync()");
      syncOnStop = true;
      // Besides deferring the sync, stores a timestamp under the "fd_share_notebook" key.
      PromoPrefs.saveTimestamp(NotebookShareSettingsActivity.this, "fd_share_notebook");
    }
  }

  private WebChromeClient chromeClient = new ShareSettingsChromeClient(this);
  private WebViewClient webViewClient = new ShareSettingsWebViewClient(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Only the tablet layout has a title and close button; on phones titleView and closeButton
    // stay null.
    if (DeviceUtils.isTablet(getApplicationContext())) {
      setContentView(R.layout.notebook_share_activity_tablet);

      titleView = (TextView) findViewById(R.id.title);
      titleView.setText(R.string.sharing_settings);
      closeButton = (ImageButton) findViewById(R.id.btn_close);
      closeButton.setOnClickListener(new FinishOnClickListener(this));

    } else {
      setContentView(R.layout.notebook_share_activity);
    }

    webView = (WebView) findViewById(R.id.web_view);

    // Clearing the cache and using LOAD_NO_CACHE means the sharing page is always fetched fresh.
    webView.clearCache(true);

    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    webView.setWebViewClient(webViewClient);
    webView.setWebChromeClient(chromeClient);
    webView.addJavascriptInterface(new JSBridge(), "ENAndroid");
    webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    // The sync manager is created before CookieManager is used, and both session and persistent
    // cookies are removed so the page starts without earlier cookies.
    CookieSyncManager.createInstance(this);
    CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.removeSessionCookie();
    cookieManager.removeAllCookie();

    // With no intent, notebookGuid stays null and the 511 error branch below is taken.
    final Intent intent = getIntent();
    if (intent != null) {
      notebookGuid = intent.getStringExtra("EXTRA_NOTEBOOK_GUID");
      isLinked = intent.getBooleanExtra("EXTRA_IS_LINKED", false);
    }

    // The checks run in order: a missing guid shows 511 even when offline, offline shows 514, and
    // only a guid with a network shows progress dialog 512 and starts loading.
    if (TextUtils.isEmpty(notebookGuid)) {
      showDialogDelayed(511);
    } else if (UiHelper.isOffline((Context) this)) {
      showDialogDelayed(514);
    } else {
      showDialogDelayed(512);
      loadNotebookPage(notebookGuid);

      // After recreation the fragment manager restores the picker itself, so only the reference is
      // found again by tag for onKeyDown and buildDialog to use.
      if (savedInstanceState != null) {
        try {
          emailPickerFragment = (EmailPickerFragment) getSupportFragmentManager().findFragmentByTag(emailPickerTag);
          LOGGER.a((Object) ("onCreate() - mEmailPickerFragment=" + emailPickerFragment));
        } catch (Exception exc) {
          LOGGER.a("Exception (possibly valid) while trying to restore references to fragments", exc);
        }
      }

    }
  }

  @Override
  protected void onStop() {
    if (syncOnStop) {
      // A sync is requested only if the page called sync() during this activity's life.
      SyncService.requestSync(Evernote.getAppContext(), (SyncService.SyncOptions) null);
    }
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    synchronized (lock) {
      destroyed = true;
      releaseWebView();
    }
  }

  private void releaseWebView() {
    // Loading is stopped and both clients are detached before destroy(), so no callbacks reach
    // this activity afterwards; the null check makes a second call do nothing.
    if (webView != null) {
      webView.stopLoading();
      webView.clearView();
      webView.setWebViewClient(null);
      webView.setWebChromeClient(null);
      webView.destroy();
      webView = null;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
    case 1001:
      if (resultCode == RESULT_OK) {
        // Assumes data is non-null whenever the result is RESULT_OK.
        final Bundle extras = data.getExtras();
        final ArrayList<EmailPickerFragment.EmailContact> emailContacts = extras
            .getParcelableArrayList("EMAIL_CONTACTS");
        // A null or empty contact list sends nothing to the page.
        if (emailContacts == null || emailContacts.size() <= 0) {
          break;
        }
        // NOTE: only using first email contact returned...
        // the json is placed inside a single-quoted JavaScript string
        String escapedJson = toContactJson(emailContacts).replace("\\", "\\\\").replace("'", "\\'");
        webView.loadUrl("javascript:addAddress('" + escapedJson + "')");
      }
      break;
    }
  }

  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent event) {

    LOGGER.a((Object) "onKeyDown()");

    // Any key, not only back, closes an open picker and is consumed.
    if (null != emailPickerFragment) {
      removeEmailPickerFragment();
      return true;
    } else {
      if (backHandlerEnabled) {
        switch (keyCode) {

        case KeyEvent.KEYCODE_BACK:
          // Runs the page's back() and passes its result in an alert prefixed with "back:"; the
          // key is consumed either way.
          webView.loadUrl("javascript:alert(\"back:\" + back())");
          return true;
        }
      }
    }

    return super.onKeyDown(keyCode, event);
  }

  @Override
  public final EvernoteFragment createMainFragment() {
    // Returns null; the content comes from the layout set in onCreate.
    return null;
  }

  @Override
  public final Dialog buildDialog(int id) {
    ProgressDialog progress;
    switch (id) {
    case 511:
      return createAlertDialog(getString(R.string.error),
          getString(R.string.error_loading_notebook_sharing), getString(R.string.ok), true);

    case 512:
      LOGGER.a((Object) "Showing Progress dialog");
      progress = new ProgressDialog(this);
      progress.setMessage(getString(R.string.loading_notebook_settings));
      progress.setIndeterminate(true);
      // Cancelling the loading dialog hands off to a FinishOnCancelListener on this activity.
      progress.setCancelable(true);
      progress.setOnCancelListener(new FinishOnCancelListener(this));
      return progress;

    case 513:
      LOGGER.a((Object) "Showing Share Progress dialog");
      progress = new ProgressDialog(this);
      progress.setMessage(getString(R.string.loading_notebook_data));
      progress.setIndeterminate(true);
      // Cannot be cancelled, so it stays up while a share thread started below is running.
      progress.setCancelable(false);

      return progress;

    case 514:
      LOGGER.a((Object) "Showing Error dialog");
      {
        String noNetMess = getString(R.string.notebook_sharing_error_network);
        return createAlertDialog(null, noNetMess, getString(R.string.close), true);
      }
    default:
      // Ids not handled above go to the picker when they belong to its page; if the picker returns
      // no dialog, super.buildDialog runs, its result is discarded, and null is returned.
      if (null != emailPickerFragment && PageUtils.isSamePage(id, emailPickerFragment)) {
        Dialog dialog = emailPickerFragment.buildDialog(id);
        if (dialog != null) {
          return dialog;
        }
      }
      break;

    }
    super.buildDialog(id);
    return null;

  }

  private void loadNotebookPage(String notebookGuid) {
    // Checks the guid again so the fetch thread never starts with an empty guid.
    if (TextUtils.isEmpty(notebookGuid)) {
      LOGGER.a((Object) "loadNotebookPage guid is empty");
      return;
    }

    // The share URL is fetched off the UI thread.
    new Thread(new ShareUrlFetchTask(this, notebookGuid)).start();
  }

  public final void launchContactPicker() {
    LOGGER.a((Object) "launchContactPicker()");
    showEmailPickerFragment();
  }

  // converts email contact to standard json object
  private static String toContactJson(ArrayList<EmailPickerFragment.EmailContact> contacts) {
    // Null or empty input gives an empty string.
    String json = "";

    if (contacts == null || contacts.size() == 0) {
      return json;
    }
    // kind of hard coded to only handle the first element
    EmailPickerFragment.EmailContact c = contacts.get(0);
    // JSONObject.quote adds the quotes and escapes each value; only the first contact is used.
    json = "{" + "\"email" + "\":" + JSONObject.quote(c.email) + "," + "\"name" + "\":" + JSONObject.quote(c.name) + "}";

    LOGGER.a((Object) "getJSON:");
    LOGGER.a((Object) json);

    return json;
  }

  final void postToFacebook(String url, String guid) {
    LOGGER.a((Object) ("postToFacebook url=" + url + " notebookGuid=" + guid));
    // An empty url or guid shows error dialog 511 in place of starting a thread.
    if (TextUtils.isEmpty(url) || TextUtils.isEmpty(guid)) {
      LOGGER.a((Object) "postToFacebook not enough info");
      showDialogDelayed(511);
      return;
    }

    // The dialog is requested before the thread starts so it covers the whole share.
    showDialogDelayed(513);
    FacebookShareThread t = new FacebookShareThread(NotebookShareSettingsActivity.this, guid, url);
    t.start();
  }

  final void sendShareIntent(String url, String guid) {
    LOGGER.a((Object) ("sendShareIntent url=" + url + " notebookGuid=" + guid));
    if (TextUtils.isEmpty(url) || TextUtils.isEmpty(guid)) {
      LOGGER.a((Object) "sendShareIntent not enough info");
      showDialogDelayed(511);
      return;
    }

    showDialogDelayed(513);
    new ShareIntentThread(NotebookShareSettingsActivity.this, guid, url).start();
  }

  /**
   * Returns null if the query fails, returns a null cursor or finds no row, because getString on
   * an empty cursor throws and the exception is caught; the cursor is closed in every case.
   */
  String getNotebookName(String guid) {
    Cursor notebookCursor = null;
    String notebookName = null;

    try {
      notebookCursor = getContentResolver().query(Notebooks.CONTENT_URI, new String[] { "name" },
          "guid=?", new String[] { guid }, null);

      notebookCursor.moveToFirst();

      notebookName = notebookCursor.getString(0);
    } catch (Exception e) {

    } finally {
      if (notebookCursor != null) {
        notebookCursor.close();
      }
    }

    return notebookName;
  }

  private void showEmailPickerFragment() {
    // A second call while the picker is showing only logs and adds no second fragment.
    if (null == emailPickerFragment) {
      LOGGER.a((Object) "showing email picker fragment");
      // no fragment... create one
      emailPickerFragment = EmailPickerFragment.newInstance();
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      ft.setCustomAnimations(R.anim.slide_left_in_fast, R.anim.slide_right_out_fast);
      ft.add(R.id.fragment_container, emailPickerFragment, emailPickerTag);
      ft.commit();

      // Hides the keyboard after the slide animation has started.
      runDelayedUpdate();
    } else {
      // fragment already exists
      LOGGER.a((Object) "already showing email picker fragment");
    }
  }

  private void removeEmailPickerFragment() {
    LOGGER.a((Object) "removeEmailPickerFragment()");
    if (null != emailPickerFragment) {
      LOGGER.a((Object) "removeEmailPickerFragment() trying to remove");
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
      ft.remove(emailPickerFragment);
      ft.commit();

      runDelayedUpdate();

      // Cleared after the commit so the next showEmailPickerFragment creates a new picker.
      emailPickerFragment = null;
    }
  }

  private void runDelayedUpdate() {
    // Runs HideKeyboardRunnable after 200 ms.
    uiHandler.postDelayed(new HideKeyboardRunnable(this), 200);
  }

  @Override
  public final void startFragmentForResult(Fragment fragment, Intent intent, int requestCode) {
    try {
      // When the picker reports "ACTION_FRAGMENT_FINISHED", it is removed first and its result is
      // then sent through onActivityResult as request 1001, so results reach the page through one
      // path. Any exception, such as a null intent, is caught and nothing more happens.
      if (fragment instanceof EmailPickerFragment && "ACTION_FRAGMENT_FINISHED".equals(intent.getAction())) {
        removeEmailPickerFragment();
        final EmailPickerFragment emailPickerFragment = (EmailPickerFragment) fragment;
        onActivityResult(1001, emailPickerFragment.getResultCode(), emailPickerFragment.getResultIntent());
      } else {
        super.startFragmentForResult(fragment, intent, requestCode);
      }
    } catch (Exception e) {

    }
  }

}

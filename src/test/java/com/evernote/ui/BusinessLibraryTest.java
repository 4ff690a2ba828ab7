/*
 * Checks how a business account's notebooks are grouped and how the business library page is
 * opened. The account gets a business id and service addresses, and two linked notebooks are
 * stored, one with that business id and one with none. The notebook list's groups are read through
 * its adapter. Then the overflow menu's join item starts the library activity, whose WebView is
 * polled until it loads a URL. The test then ends the page load by hand to see the progress dialog
 * close.
 */
package com.evernote.ui;

import static com.evernote.ui.MainScreenTestSupport.idle;
import static com.evernote.ui.MainScreenTestSupport.overflow;
import static com.evernote.ui.MainScreenTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.evernote.R;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.note.composer.TestAccounts;
import com.evernote.publicinterface.LinkedNotebooks;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A business account's notebooks screen lists business and joined notebooks; its menu opens the business library. */
@RunWith(RobolectricTestRunner.class)
public class BusinessLibraryTest {

  @After
  public void tearDown() {
    AccountManager2.getInstance().removeAllAccounts();
  }

  /**
   * Stores a linked notebook through the content resolver. Its notebook_guid is its guid plus
   * "-nb", so "ln-1" gets "ln-1-nb". A business of 0 means no business, and the remaining counters
   * start at 0.
   */
  private static void linkedNotebook(Context ctx, String guid, String name, String owner, int business) {
    ContentValues v = new ContentValues();
    v.put("guid", guid);
    v.put("share_name", name);
    v.put("user_name", owner);
    v.put("notebook_guid", guid + "-nb");
    v.put("business_id", business);
    v.put("sync_mode", 1);
    for (String k : new String[] {"usn", "uploaded", "permissions", "dirty"}) v.put(k, 0);
    ctx.getContentResolver().insert(LinkedNotebooks.CONTENT_URI, v);
  }

  @Test
  public void notebooksOfTheBusinessAndTheLibraryPage() throws Exception {
    Context ctx = TestAccounts.signIn();
    AccountInfo account = AccountManager2.getInstance().getActiveAccount();
    // Linked notebooks stored with the same id (7) are listed under Business notebooks; those
    // stored with 0 are listed under Joined notebooks.
    account.setBusinessId(7);
    account.setNoteStoreUrl("https://service.test/shard/s1/notestore");
    account.setWebPrefixUrl("https://service.test/shard/s1/");
    // what sign-in stores as the service's address
    ctx.getSharedPreferences("1.pref", Context.MODE_PRIVATE).edit()
        .putString("BootstrapServiceUrl", "https://service.test").commit();
    linkedNotebook(ctx, "ln-1", "Recipes", "alice", 0);
    linkedNotebook(ctx, "ln-2", "Handbook", "acme", 7);
    Activity main = MainScreenTestSupport.mainScreen(ctx);

    ((EvernoteFragmentActivity) main).mainFragment.startActivity2(new Intent(ctx, NotebookFragment.class));
    // Twenty rounds of idle give the fragment about 1 s to query and fill the list.
    idle(20);
    ExpandableListView list = ((EvernoteFragmentActivity) main).mainFragment.getView().findViewById(R.id.list);
    ExpandableListAdapter adapter = list.getExpandableListAdapter();
    StringBuilder groups = new StringBuilder();
    // Each group's view is built by the adapter and its visible texts are joined with "|"; "/"
    // ends a group.
    for (int g = 0; g < adapter.getGroupCount(); g++) groups.append(text(adapter.getGroupView(g, true, null, list))).append('/');
    // The [^/]* before a name allows other texts, such as an icon label or a count, earlier in
    // that group's row; the joined row shows the owner before the share name.
    assertTrue(groups.toString(), groups.toString().matches(
        "My notebooks\\|/[^/]*Inbox\\|/Business notebooks\\|/[^/]*Handbook\\|/Joined notebooks\\|/[^/]*alice\\|Recipes\\|/"));

    overflow(main, R.id.join_business_nb);
    Intent open = shadowOf(main).getNextStartedActivity();
    BusinessLibraryActivity library = Robolectric.buildActivity(BusinessLibraryActivity.class, open).setup().get();
    String url = null;
    // The URL is loaded only after background work, so this polls up to 100 rounds (about 5 s) and
    // stops at the first loaded URL.
    for (int i = 0; i < 100 && url == null; i++) {
      idle(1);
      url = shadowOf(library.webView).getLastLoadedUrl();
    }
    // The address starts with the stored service URL, and the target page goes percent-encoded in
    // the redirect parameter.
    assertEquals("https://service.test/setAuthToken?auth=token&redirect="
        + "%2Fbusiness%2FBusinessNotebooks.action%3Flayout%3Dandroid_phone", url);
    // A progress dialog stays up while the page loads; calling onPageFinished on the client the
    // activity set must dismiss it.
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    WebView page = library.webView;
    shadowOf(page).getWebViewClient().onPageFinished(page, url);
    idle(1);
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
  }
}

/*
 * Drives the app under Robolectric through a new user's first steps using only touches sent by
 * ScreenProbe.tap. After each step, assertUsable checks the screen: it saves a picture and fails
 * with a dump of the view tree if ScreenProbe finds any fault. A local service is started with one
 * registered account, and idle hands each request the app sends to its service over to
 * TestAccounts.handle, so sign-in and data loading finish inside the test. Robolectric only
 * records the activities the app starts, so next builds each one from the Intent the previous
 * screen sent. tearDown removes the accounts and stops the local service so that every test begins
 * signed out.
 */
package com.evernote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.support.v4.app.FragmentActivity;

import com.evernote.client.AccountManager2;
import com.evernote.client.EvernoteService;
import com.evernote.edam.local.LocalService;
import com.evernote.note.composer.TestAccounts;
import com.evernote.publicinterface.Notebooks;
import com.evernote.publicinterface.Notes;
import com.evernote.ui.EvernoteFragmentActivity;
import com.evernote.ui.HomeActivity;
import com.evernote.ui.NoteListFragment;
import com.evernote.ui.NotebookFragment;
import com.evernote.ui.TagsFragment;
import com.evernote.ui.helper.SyncStateManager;
import com.evernote.ui.landing.ToggleViewPager;
import com.evernote.ui.panels.framework.PanelAbstractActivity;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A new user's walk by touch from the start on a 360 x 740 dp phone: sign-in, the home screen, its buttons, lists
 * and menus. Each screen reached must show its controls with a size, on the screen and not under another view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Set up in the test and used by idle to handle every service request the app starts.
   */
  private EvernoteService service;

  @After
  public void tearDown() {
    AccountManager2.getInstance().removeAllAccounts();
    LocalService.stop();
  }

  @Test
  public void eachWayInFromTheStartIsUsableByTouch() throws Exception {
    // Registers the account whose name and password the sign-in page types in later.
    LocalService.start(0).register("alice", "alice@example.com", "secret");
    service = Robolectric.setupService(EvernoteService.class);
    SyncStateManager.getInstance().setAccount(null);
    // Marks external storage as mounted, so code that checks it finds it present.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

    // HomeActivity starts another screen at once: the first next builds that screen, and the
    // second builds the landing screen it forwards to.
    Activity main = next(Robolectric.buildActivity(HomeActivity.class).setup().get());
    Activity landing = next(main);
    assertUsable("landing", landing.getWindow().getDecorView());
    ToggleViewPager pager = landing.findViewById(R.id.landing_activity);
    // In the landing pager, registration is page 1 and sign-in is page 2, as the asserts check.
    tap(landing.findViewById(R.id.create_account));
    assertEquals("registration", 1, pager.getCurrentItem());
    assertUsable("registration", landing.getWindow().getDecorView());
    tap(landing.findViewById(R.id.sign_in));
    assertEquals("sign-in", 2, pager.getCurrentItem());
    pager.setCurrentItem(0, false); // Robolectric leaves the smooth scroll half done: settle it on the sign-in page
    pager.setCurrentItem(2, false);
    idle();
    // The tag follows FragmentPagerAdapter's naming, pager id then position, so this finds the
    // fragment of page 2.
    View login = ((FragmentActivity) landing).getSupportFragmentManager()
        .findFragmentByTag("android:switcher:" + pager.getId() + ":2").getView();
    assertUsable("sign-in", landing.getWindow().getDecorView());
    ((EditText) login.findViewById(R.id.landing_username)).setText("alice");
    ((EditText) login.findViewById(R.id.landing_password)).setText("secret");
    tap(login.findViewById(R.id.landing_sign_in_button));
    // The tap only signs in once idle has passed its service requests to TestAccounts, so an
    // active account shows the whole round trip worked.
    assertNotNull("signed in", AccountManager2.getInstance().getActiveAccount());

    // Two notebooks in one stack, plus a note whose reminder dates are 100 s in the past, give the
    // lists and the note screen something to show.
    for (String guid : new String[] {"nb-2", "nb-3"}) {
      ContentValues notebook = new ContentValues();
      notebook.put("guid", guid);
      notebook.put("name", guid);
      notebook.put("stack", "Office");
      for (String k : new String[] {"usn", "dirty", "offline", "published"}) notebook.put(k, 0);
      app.getContentResolver().insert(Notebooks.CONTENT_URI, notebook);
    }
    ContentValues reminder = TestAccounts.noteRow("n-1", "nb-2", "Call Bob", 2000L);
    reminder.put("task_date", System.currentTimeMillis() - 100000L);
    reminder.put("task_due_date", System.currentTimeMillis() - 100000L);
    app.getContentResolver().insert(Notes.CONTENT_URI, reminder);
    // A fresh HomeActivity is built so it reads the new rows. Signed in, its first screen shows
    // the notes panel, and back then brings up the home panel.
    main = next(Robolectric.buildActivity(HomeActivity.class).setup().get());
    assertUsable("notes first", main.findViewById(R.id.panel_two));
    assertUsable("notes action bar", main.findViewById(R.id.efab_menu_hdr));
    back(main);
    assertUsable("home", main.findViewById(R.id.panel_one));
    assertUsable("action bar", main.findViewById(R.id.efab_menu_hdr));
    // Each create button must start a composer screen, which is finished after checking so the
    // next tap starts from home again. The attachment button also opens a dialog, which is checked
    // in its own window.
    for (int button : new int[] {R.id.btn_new_note, R.id.btn_snapshot, R.id.btn_new_audio, R.id.btn_new_attachment}) {
      tap(main.findViewById(button));
      Activity composer = next(main);
      assertUsable("composer", composer.getWindow().getDecorView());
      if (button == R.id.btn_new_attachment) {
        assertUsable("attachment", ShadowDialog.getLatestDialog().getWindow().getDecorView());
      }
      composer.finish();
    }
    // Popups have their own windows, so the popup's root view is checked rather than main's, and
    // each popup is dismissed before the next tap.
    for (int popup : new int[] {R.id.config_overflow, R.id.signed_in_user_area}) {
      tap(main.findViewById(popup));
      assertUsable("popup", shadowOf(app).getLatestPopupWindow().getContentView().getRootView());
      shadowOf(app).getLatestPopupWindow().dismiss();
    }
    tap(((PanelAbstractActivity) main).actionBar.getMenuItemView(R.id.search));
    assertUsable("search", next(main).getWindow().getDecorView());
    tap(((PanelAbstractActivity) main).actionBar.getMenuView());
    assertUsable("menu", shadowOf(app).getLatestPopupWindow().getContentView().getRootView());
    shadowOf(app).getLatestPopupWindow().dismiss();
    // Discover opens inside main, so its layout is checked in the same window, and back returns
    // home.
    tap(row(main.findViewById(R.id.home_actions_list), "Discover Evernote"));
    assertUsable("discover", main.findViewById(R.id.fd_layout));
    back(main);
    // rows, screens and the asserts are matched by index; the third row also opens the reminder
    // note and checks the note screen.
    String[] rows = {"Notebooks", "Tags", "Notes"};
    Class<?>[] screens = {NotebookFragment.class, TagsFragment.class, NoteListFragment.class};
    for (int i = 0; i < rows.length; i++) {
      tap(row(main.findViewById(R.id.home_actions_list), rows[i]));
      // Gives delayed work one more second of main-looper time before the fragment's class is
      // checked.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      assertEquals(rows[i], screens[i], ((EvernoteFragmentActivity) main).mainFragment.getClass());
      assertUsable(rows[i], main.findViewById(R.id.panel_two));
      assertUsable(rows[i] + " action bar", main.findViewById(R.id.efab_menu_hdr));
      if (i == 2) {
        tap(row(main.findViewById(R.id.panel_two).findViewById(R.id.list), "Call Bob"));
        Activity note = next(main);
        assertUsable("note", note.findViewById(R.id.panel_two));
        assertUsable("note action bar", note.findViewById(R.id.efab_menu_hdr));
        note.finish();
      }
      back(main);
    }
  }

  /** The last row of this list that shows this text. */
  private static View row(ViewGroup list, String text) {
    // Searches from the end, so when several rows show the text, the last one is used.
    for (int i = list.getChildCount() - 1; i >= 0; i--) {
      if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
    }
    // Fails here with the missing text, instead of a null view reaching tap.
    throw new AssertionError("no row " + text);
  }

  private static boolean shows(View view, String text) {
    // contentEquals compares the characters, so styled or spanned text matches as well.
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
    }
    return false;
  }

  private void back(Activity activity) throws Exception {
    // Sends a full press, down then up, and idle then runs whatever it started.
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    idle();
  }

  /** Touches the view, runs what the touch started and the service requests it made. */
  private void tap(View view) throws Exception {
    ScreenProbe.tap(view);
    // After idle has handled the service requests, one more second of looper time runs any work
    // posted with a delay.
    idle();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  private void idle() throws Exception {
    // Ten rounds of handling requests, running the main looper and sleeping 50 ms (about half a
    // second in all) let work on other threads post its results back and start new requests.
    for (int i = 0; i < 10; i++) {
      // Drains every service Intent started so far; any request that handling one starts is caught
      // by the same loop.
      for (Intent request; (request = shadowOf(app).getNextStartedService()) != null; ) {
        TestAccounts.handle(service, request);
      }
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
  }

  /** The activity that the last touch on this one started, shown. */
  private Activity next(Activity from) throws Exception {
    // Fails if the last touch started nothing. The Intent's component class is built with that
    // Intent so its extras arrive, then made visible so it gets laid out.
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertNotNull(from.getClass().getSimpleName() + " starts the next screen", intent);
    Activity next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
        .asSubclass(Activity.class), intent).setup().visible().get();
    idle();
    return next;
  }

  private static void assertUsable(String screen, View root) throws Exception {
    // Saves the picture under screens.dir (default target/screens), named after the screen, before
    // the check, so a failing screen can still be looked at.
    ScreenProbe.png(root, new File(System.getProperty("screens.dir", "target/screens"), screen + ".png"));
    // Comparing the fault list's text with "[]" puts every fault and the whole dump into the
    // failure message.
    assertEquals(screen + "\n" + ScreenProbe.dump(root), "[]", ScreenProbe.faults(root).toString());
  }
}

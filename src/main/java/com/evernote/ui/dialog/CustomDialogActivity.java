/*
 * Shows a dialog-styled activity whose title, message and up to two buttons come from protected
 * fields that initViews copies into the inflated layout. onCreate builds the views once from the
 * field defaults. Subclasses then set the fields and call initViews again, which inflates the
 * whole layout anew, so field changes only show after that call. A touch outside the dialog's
 * on-screen rectangle finishes the activity, and each resume passes the active account, if there
 * is one, to UsageTracker.
 */
package com.evernote.ui.dialog;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.client.login.LoginInfo;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.InterceptableRelativeLayout;
import com.evernote.ui.TouchInterceptor;
import com.evernote.util.UsageTracker;

import org.a.a.m;

public class CustomDialogActivity extends Activity implements TouchInterceptor {

  private static final m log = LoggerFactory.getLogger(CustomDialogActivity.class);

  /**
   * Layout that initViews inflates; it must contain an InterceptableRelativeLayout with id
   * base_layout, and interceptTouch needs the ViewGroup with id dialog.
   */
  protected int layoutResId = R.layout.custom_dialog_layout;
  /**
   * A null or empty title hides the title, its layout and its divider.
   */
  protected String titleText = null;
  /**
   * A null or empty message leaves the layout's own message view untouched.
   */
  protected String messageText = null;
  /**
   * Each button is shown only when its text is non-empty, and only then does it get its listener.
   */
  protected String positiveButtonText = null;
  protected String negativeButtonText = null;
  protected View.OnClickListener positiveListener = null;
  protected View.OnClickListener negativeListener = null;

  protected InterceptableRelativeLayout baseLayout = null;
  protected ViewGroup dialogView = null;
  protected TextView titleView = null;
  protected TextView messageView = null;
  protected Button positiveButton = null;
  protected Button negativeButton = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    initViews();
  }

  protected final void initViews() {

    // This replaces any earlier content, so every call fetches the view fields below again.
    setContentView(layoutResId);

    baseLayout = (InterceptableRelativeLayout) findViewById(R.id.base_layout);
    baseLayout.setTouchInterceptor(this);

    ViewGroup dialogView = (ViewGroup) findViewById(R.id.dialog);
    this.dialogView = dialogView;

    // title
    if (!TextUtils.isEmpty(titleText)) {
      titleView = (TextView) findViewById(R.id.title);
      titleView.setText(titleText);
    } else {
      View view = findViewById(R.id.title_layout);
      if (view != null) {
        view.setVisibility(View.GONE);
      }
      view = findViewById(R.id.title);
      if (view != null) {
        view.setVisibility(View.GONE);
      }
      view = findViewById(R.id.title_divider);
      if (view != null) {
        view.setVisibility(View.GONE);
      }
    }

    // message
    if (!TextUtils.isEmpty(messageText)) {
      // messageView is assigned only here, so it stays null when no message text is set.
      messageView = (TextView) findViewById(R.id.message);
      messageView.setText(messageText);
    }

    // positive button
    positiveButton = (Button) findViewById(R.id.positiveButton);
    if (positiveButton != null) {
      if (!TextUtils.isEmpty(positiveButtonText)) {
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(positiveButtonText);
        positiveButton.setOnClickListener(positiveListener);
      } else {
        positiveButton.setVisibility(View.GONE);
      }
    }

    // negative button
    negativeButton = (Button) findViewById(R.id.negativeButton);
    if (negativeButton != null) {
      if (!TextUtils.isEmpty(negativeButtonText)) {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(negativeButtonText);
        negativeButton.setOnClickListener(negativeListener);
      } else {
        negativeButton.setVisibility(View.GONE);
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * Swaps in generic error content: the sorry title, the unknown_error message and one negative OK
   * button that finishes the activity. A null positiveButtonText hides the positive button.
   */
  protected final void resetToDefaults() {
    layoutResId = R.layout.custom_dialog_layout;
    titleText = getString(R.string.sorry);
    messageText = getString(R.string.unknown_error);
    positiveButtonText = null;
    negativeButtonText = getString(R.string.ok);
    negativeListener = new CustomDialogCloseListener(this);

    initViews();
  }

  @Override
  public final boolean interceptTouch(MotionEvent ev) {
    // The event's screen coordinates, truncated to int, are compared with the dialog's on-screen
    // rectangle.
    Rect top_bar = new Rect();
    int[] location = new int[2];
    // Example: a dialog at (100, 200) sized 400 by 300 gives the rectangle 100,200 to 500,500. A
    // touch at (500, 300) counts as outside, because Rect.contains excludes the right and bottom
    // edges, so the activity finishes.
    dialogView.getLocationOnScreen(location);
    top_bar.set(location[0], location[1], location[0] + dialogView.getWidth(),
        location[1] + dialogView.getHeight());
    final int X = (int) ev.getRawX();
    final int Y = (int) ev.getRawY();
    Log.d("CustomDialogActivity", "touch is on dialog? =" + top_bar.contains(X, Y));
    if (!top_bar.contains(X, Y)) {
      finish();
    }
    // Returns false whether or not the touch falls inside the dialog.
    return false;
  }

  @Override
  protected void onResume() {
    super.onResume();

    // This runs on every resume, so each return to this dialog records the login again.
    LoginInfo login = AccountManager2.getInstance().getActiveAccountInfo();
    if (login != null) {
      UsageTracker.getInstance().recordLogin(login);
    }
  }
}

/*
 * Checks that cancelling a dialog with a DismissOnCancelRunListener attached both closes the
 * dialog and runs the given callback.
 */
package com.evernote.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A dialog that closes on cancel and then runs the caller's work. */
@RunWith(RobolectricTestRunner.class)
public class DismissOnCancelRunListenerTest {

  @Test
  public void cancelClosesTheDialogAndRunsTheCallback() {
    // A one-element array lets the lambda record that it ran.
    boolean[] ran = {false};
    AlertDialog dialog = new AlertDialog.Builder(RuntimeEnvironment.getApplication()).setMessage("Keep changes?").create();
    // The listener gets null, the dialog it must close and the work to run after.
    dialog.setOnCancelListener(new DismissOnCancelRunListener(null, dialog, () -> ran[0] = true));
    dialog.show();
    dialog.cancel();
    // Runs any work posted to the main looper before checking, so a callback run later on the
    // looper is counted too.
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(dialog.isShowing());
    assertTrue(ran[0]);
  }
}

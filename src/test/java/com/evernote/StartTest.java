/*
 * Builds the launcher HomeActivity and follows the Intent it starts to the main activity. That
 * activity is built and made visible, the visible text of its screen is printed depth first, and
 * ScreenProbe.png saves a picture of it.
 */
package com.evernote;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evernote.ui.HomeActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: the Application from the manifest, the launcher activity, and the main screen it forwards to.
 * Prints what the screen shows and saves it as target/start.png (the README's start command runs this alone).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

  @Test
  public void launcherOpensTheMainScreen() throws Exception {
    Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    // Robolectric doesn't start the next activity itself, so it is built from the recorded Intent
    // and made visible to be laid out.
    Intent next = shadowOf(home).getNextStartedActivity();
    assertNotNull("the launcher forwards to the main screen", next);
    Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
        .asSubclass(Activity.class), next).setup().visible().get();
    View root = main.getWindow().getDecorView();
    System.out.println("Screen: " + main.getClass().getName());
    print(root, "  ");
    // The path is relative to the working directory the tests run in.
    File png = new File("target/start.png");
    ScreenProbe.png(root, png);
    System.out.println("Saved " + png.getAbsolutePath());
  }

  private static void print(View view, String indent) {
    // Hidden views and their children are skipped, and every line gets the same indent, so nesting
    // does not show.
    if (view.getVisibility() != View.VISIBLE) return;
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println(indent + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
    }
  }
}

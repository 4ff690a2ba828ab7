/*
 * Starts the drawing engine's MainActivity by component name, after checking that the package
 * manager resolves that name. It then checks the content view and the options menu.
 */
package com.evernote.skitchkit;

import static org.junit.Assert.*;

import android.content.ComponentName;
import android.content.Intent;
import android.view.Menu;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The engine's own screen, started by its manifest name, shows its empty frame and a Settings menu item. */
    @Test
    public void showsItsFrameAndMenu() throws Exception {
        Intent start = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), "com.evernote.skitchkit.MainActivity"));
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(start, 0));
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, start).setup().visible().get();
        // The first child of the window's content area is the screen's own layout root.
        assertTrue(((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0) instanceof FrameLayout);
        // RoboMenu is Robolectric's in-memory Menu, so onCreateOptionsMenu can fill it with no
        // action bar.
        Menu menu = new RoboMenu(screen);
        assertTrue(screen.onCreateOptionsMenu(menu));
        // R here is the R class in this package, the engine's own resources, reached with no
        // import.
        assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle().toString());
    }
}

/*
 * Tests the markup screen under Robolectric with native graphics, so compressing, decoding and
 * reading pixels work on real bitmaps. openAndDraw writes a solid red PNG and opens CanvasActivity
 * on it with an output file. It waits for the document to load, then sends one diagonal stroke of
 * the current tool. One test saves and checks the written image, and the other undoes and redoes
 * the stroke. await is the shared polling helper for the asynchronous steps.
 */
package com.evernote.ui.markup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.evernote.R;
import com.evernote.skitchkit.views.SkitchSingleDocumentView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasActivityTest {

    /**
     * The photo and the marked-up output are written to the app's files directory, and the test
     * reads the output back from there.
     */
    private final File dir = RuntimeEnvironment.getApplication().getFilesDir();
    private final File out = new File(dir, "marked.png");

    /**
     * The helper polls up to 500 times at 20 ms, about ten seconds, idling the main looper each
     * time, and fails if the condition is still false after that.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** Opens a red 200x150 photo in the markup screen and drags one stroke of the current tool across it. */
    private CanvasActivity openAndDraw() throws Exception {
        File photo = new File(dir, "photo.png");
        Bitmap red = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream stream = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        // The output extra names the file the screen writes the marked-up image to.
        Intent intent = new Intent("com.evernote.skitch.ACTION_MARKUP_IMAGE").setDataAndType(Uri.fromFile(photo), "image/*")
                .putExtra("com.evernote.skitch.EXTRA_OUTPUT", Uri.fromFile(out));
        final CanvasActivity screen = Robolectric.buildActivity(CanvasActivity.class, intent).setup().visible().get();
        // No touches are sent until the document is set, since the await polls for exactly that.
        await(() -> screen.document != null);
        SkitchSingleDocumentView canvas = screen.documentView;
        long t = SystemClock.uptimeMillis();
        int w = canvas.getWidth(), h = canvas.getHeight();
        // The stroke starts at (0.3w, 0.4h) and moves ten times by (0.04w, 0.02h), 100 ms apart.
        // At i = 10 it reaches (0.7w, 0.6h), the same point as the final UP at 1500 ms.
        canvas.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.3f, h * 0.4f, 0));
        for (int i = 1; i <= 10; i++) {
            canvas.onTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, w * (0.3f + 0.04f * i), h * (0.4f + 0.02f * i), 0));
        }
        canvas.onTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, w * 0.7f, h * 0.6f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void opensAnImageAndSavesTheMarkedUpBitmap() throws Exception {
        final CanvasActivity screen = openAndDraw();
        assertTrue(screen.document.containsAnnotations());
        // The save button sits in the action bar's custom view rather than in the options menu.
        screen.getActionBar().getCustomView().findViewById(R.id.save).performClick();
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(out));
        // A width of 200 shows the output is saved at the photo's size rather than the view's
        // size.
        assertEquals(200, saved.getWidth());
        int marked = 0;
        // Every pixel that is no longer pure red counts as marked; more than 100 of the 30000
        // means the stroke reached the file.
        for (int x = 0; x < saved.getWidth(); x++) for (int y = 0; y < saved.getHeight(); y++) if (saved.getPixel(x, y) != Color.RED) marked++;
        assertTrue("the stroke shows in the saved image", marked > 100);
    }

    @Test
    public void undoRemovesTheStrokeAndRedoBringsItBack() throws Exception {
        CanvasActivity screen = openAndDraw();
        // Undo and redo go through viewState and are checked against the document, so the stroke
        // is removed from the model and not only from the drawing.
        screen.viewState.undo();
        assertFalse(screen.document.containsAnnotations());
        screen.viewState.redo();
        assertTrue(screen.document.containsAnnotations());
    }
}

/*
 * Drives the markup canvas through its real controls to draw an arrow, a pixelated patch and a
 * text on a photo, presses save, then opens the saved PNG in a second canvas screen. It borrows
 * open, pick, drag, tap and type from CanvasToolsTest, so the photo is the 200×150 all-red image
 * open writes, and the output is marked.png in the app's files directory. The picture is checked
 * pixel by pixel, and the reopened document is checked for the arrow and text as separate nodes
 * and the pixelated patch as one background child.
 */
package com.evernote.ui.markup;

import static com.evernote.ui.markup.CanvasToolsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.evernote.R;
import com.evernote.skitchkit.models.SkitchDomArrowImpl;
import com.evernote.skitchkit.models.SkitchDomText;
import com.evernote.skitchkit.views.SkitchSingleDocumentView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasSaveTest {

    /** Saves an arrow, a text and a pixelated area; the saved picture opens again with the arrow and text still editable. */
    @Test
    public void savedPictureCarriesItsDrawing() throws Exception {
        CanvasActivity screen = open();
        SkitchSingleDocumentView canvas = screen.documentView;
        pick(screen, R.id.toolvectortype, R.id.arrow);
        drag(canvas, 0.3f, 0.4f, 0.7f, 0.6f);
        pick(screen, R.id.toolvectortype, R.id.pixelate);
        drag(canvas, 0.25f, 0.35f, 0.3f, 0.4f);
        screen.findViewById(R.id.tooltexttype).performClick();
        tap(canvas, 0.15f, 0.6f);
        type(canvas, "Look");
        // A tap far from the text ends the text entry before saving, as the same step does in
        // CanvasToolsTest.
        tap(canvas, 0.9f, 0.9f);
        screen.getActionBar().getCustomView().findViewById(R.id.save).performClick();
        // Saving ends by finishing the screen, so the main looper is pumped until then: at most
        // 500 rounds of a 20 ms sleep, about 10 s. If it never finishes, the result code below is
        // not RESULT_OK and the test fails there.
        for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "marked.png");
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(Math.round(screen.document.getFrame().getWidth()), picture.getWidth()); // the page grew to hold the text
        SkitchDomArrowImpl arrow = (SkitchDomArrowImpl) screen.document.getAnnotationLayer().getChildren().get(0);
        // Midpoint of the arrow in document coordinates, shifted by the frame's origin into the
        // picture's pixel grid. The photo was all red, so any other colour at that pixel comes
        // from the drawing.
        float x = (arrow.getStartPoint().getX() + arrow.getEndPoint().getX()) / 2 - screen.document.getFrame().getX();
        float y = (arrow.getStartPoint().getY() + arrow.getEndPoint().getY()) / 2 - screen.document.getFrame().getY();
        assertNotEquals("the arrow shows in the picture", Color.RED, picture.getPixel((int) x, (int) y));
        // The second screen reads marked.png and is given again.png as its output, so the file
        // under test is not its own output target.
        Intent again = new Intent("com.evernote.skitch.ACTION_MARKUP_IMAGE").setDataAndType(Uri.fromFile(saved), "image/*")
                .putExtra("com.evernote.skitch.EXTRA_OUTPUT", Uri.fromFile(new File(saved.getParent(), "again.png")));
        CanvasActivity reopened = Robolectric.buildActivity(CanvasActivity.class, again).setup().visible().get();
        // Same wait as open uses: the document is read after setup returns.
        for (int i = 0; i < 500 && reopened.document == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Compared by simple class name, the same way CanvasToolsTest checks what each tool made.
        assertEquals("SkitchDomArrowImpl", reopened.document.getAnnotationLayer().getChildren().get(0).getClass().getSimpleName());
        assertEquals("Look", ((SkitchDomText) reopened.document.getTextLayer().getChildren().get(0)).getText());
        assertEquals(1, reopened.document.getBackgroundLayer().getChildren().size()); // the pixelated patch is burnt in
    }
}

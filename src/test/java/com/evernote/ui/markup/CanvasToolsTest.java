/*
 * Robolectric tests that drive the markup activity the way a user would and then check its
 * document model. Each test first calls open, which loads a photo and waits for the document. The
 * static helpers then feed MotionEvents straight into the canvas view's onTouchEvent, click
 * bottom-bar popups and menu items, and end with settle, so that asserts see finished nodes. The
 * two-finger helper zooms, and one-finger drags pan while zoomed. The helpers are static and are
 * also used by CanvasUndoTest.
 */
package com.evernote.ui.markup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.evernote.R;
import com.evernote.skitchkit.graphics.TextPaint;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomRectangle;
import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.models.SkitchDomText;
import com.evernote.skitchkit.views.NonHidingTextView;
import com.evernote.skitchkit.views.SkitchActiveDrawingView;
import com.evernote.skitchkit.views.SkitchSingleDocumentView;
import com.evernote.skitchkit.views.active.ActiveText;
import com.evernote.skitchkit.views.active.DragScaleHandler;
import com.evernote.skitchkit.views.render.CanvasRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasToolsTest {

    /**
     * Writes a 200×150 red PNG to the app's files directory and starts the activity with the
     * markup action and an output URI. It then polls until the document has loaded, or fails the
     * test.
     */
    static CanvasActivity open() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File photo = new File(dir, "photo.png");
        Bitmap red = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // The try-with-resources closes the stream, so the PNG is complete on disk before the
        // activity reads it.
        try (FileOutputStream stream = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        Intent intent = new Intent("com.evernote.skitch.ACTION_MARKUP_IMAGE").setDataAndType(Uri.fromFile(photo), "image/*")
                .putExtra("com.evernote.skitch.EXTRA_OUTPUT", Uri.fromFile(new File(dir, "marked.png")));
        CanvasActivity screen = Robolectric.buildActivity(CanvasActivity.class, intent).setup().visible().get();
        // There are at most 500 rounds of about 20 ms each. Idling runs posted main-thread tasks,
        // and the sleep gives background threads real time.
        for (int i = 0; i < 500 && screen.document == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(screen.document);
        return screen;
    }

    /** Drags a finger from (x0,y0) to (x1,y1), given as fractions of the canvas. */
    static void drag(SkitchSingleDocumentView canvas, float x0, float y0, float x1, float y1) throws InterruptedException {
        // Fractions are scaled by the current view size. On a 320 px wide canvas, for example, x0
        // = 0.3 becomes 96 px.
        int w = canvas.getWidth(), h = canvas.getHeight();
        dragPx(canvas, w * x0, h * y0, w * x1, h * y1, 10);
    }

    /** Drags in pixels, in n even steps of 100 ms. */
    static void dragPx(SkitchSingleDocumentView canvas, float x0, float y0, float x1, float y1, int n) throws InterruptedException {
        // Every event shares down time t, so the DOWN, MOVEs and UP form one gesture.
        long t = SystemClock.uptimeMillis();
        canvas.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= n; i++) {
            // Step i lies i/n of the way along the line. With n = 10 and i = 5 it is the midpoint,
            // at t + 500 ms.
            canvas.onTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / n, y0 + (y1 - y0) * i / n, 0));
        }
        // The finger rests 500 ms after the last move and lifts at the end point, so the UP adds
        // no movement.
        canvas.onTouchEvent(MotionEvent.obtain(t, t + 100 * n + 500, MotionEvent.ACTION_UP, x1, y1, 0));
        settle();
    }

    /** Lets a second pass the way a user waits: the pen's wet ink dries on a worker thread. */
    static void settle() throws InterruptedException {
        // Forty rounds advance the looper's clock by 1000 ms in all, while the real sleeps total
        // about 800 ms.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
            Thread.sleep(20);
        }
    }

    /** Opens a bottom-bar popup with its button and clicks the item with this id in it. */
    static void pick(CanvasActivity screen, int button, int item) {
        // Idling after the click lets the popup show before it is looked up. If the button opens
        // no popup, the lookup below gives no window for this click.
        screen.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
        // This second idle lets the item's click take effect before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A short touch, then the wait for the double-tap timeout. */
    static void tap(SkitchSingleDocumentView canvas, float x, float y) throws InterruptedException {
        // DOWN and UP come 50 ms apart at the same pixel, with no MOVE between them, so nothing is
        // dragged.
        long t = SystemClock.uptimeMillis();
        canvas.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, canvas.getWidth() * x, canvas.getHeight() * y, 0));
        canvas.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, canvas.getWidth() * x, canvas.getHeight() * y, 0));
        settle();
    }

    /** Two fingers around (cx, cy): their distance goes from d0 to d1 and their angle from a0 to a1 degrees. */
    static void twoFingers(SkitchSingleDocumentView canvas, float cx, float cy, float d0, float d1, float a0, float a1) throws InterruptedException {
        // Pointer 0 sits at centre minus d along the angle and pointer 1 at centre plus d, so the
        // fingers are 2d apart. For d0 = 30 and d1 = 90 the span goes from 60 to 180, a ratio of
        // 3.
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        // The pointer index 1 is shifted into the action's index bits, so POINTER_DOWN and
        // POINTER_UP refer to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // There are eleven frames, k = 0..10, each 40 ms apart, and both the distance and the
        // angle are interpolated linearly.
        for (int k = 0; k <= 10; k++) {
            double d = d0 + (d1 - d0) * k / 10, a = Math.toRadians(a0 + (a1 - a0) * k / 10);
            for (int i = 0; i < 2; i++) {
                at[i] = new MotionEvent.PointerCoords();
                at[i].x = (float) (cx + (i == 0 ? -d : d) * Math.cos(a));
                at[i].y = (float) (cy + (i == 0 ? -d : d) * Math.sin(a));
                at[i].pressure = at[i].size = 1;
            }
            // Only on the first frame does pointer 0 go down alone, before POINTER_DOWN adds
            // pointer 1, as real touch streams do.
            if (k == 0) canvas.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0].x, at[0].y, 0));
            int action = k == 0 ? MotionEvent.ACTION_POINTER_DOWN | second : MotionEvent.ACTION_MOVE;
            // This full obtain overload carries both pointers. The trailing arguments are meta
            // state, button state, x and y precision 1, device, edge flags, source and flags.
            canvas.onTouchEvent(MotionEvent.obtain(t, t + 40 * k, action, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // The second finger lifts first, then the first finger lifts at its last position, which
        // closes the gesture.
        canvas.onTouchEvent(MotionEvent.obtain(t, t + 450, MotionEvent.ACTION_POINTER_UP | second, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        canvas.onTouchEvent(MotionEvent.obtain(t, t + 460, MotionEvent.ACTION_UP, at[0].x, at[0].y, 0));
        settle();
    }

    /** Types into the editor the text tool opened (the hidden edit box of the canvas). */
    static void type(SkitchSingleDocumentView canvas, String text) throws InterruptedException {
        // Text is appended to the EditText inside every NonHidingTextView child. If the text tool
        // opened none, nothing is typed.
        for (int i = 0; i < canvas.getChildCount(); i++) {
            if (canvas.getChildAt(i) instanceof NonHidingTextView) ((EditText) ((NonHidingTextView) canvas.getChildAt(i)).getChildAt(0)).append(text);
        }
        settle();
    }

    /** Crops with the menu: drags the left edge of the page 60 px in and closes the crop bar. */
    static void cropLeftEdge(CanvasActivity screen) throws InterruptedException {
        shadowOf(screen).clickMenuItem(R.id.crop);
        settle();
        // The frame is in document coordinates. Mapping it through the view matrix gives the
        // screen pixels the drag needs.
        RectF frame = screen.document.getFrame().getRectF();
        screen.viewState.getMatrix().mapRect(frame);
        // The drag starts 17 px outside the left edge and ends 43 px inside it, 60 px in sixty 1
        // px steps.
        dragPx(screen.documentView, frame.left - 17, frame.centerY(), frame.left + 43, frame.centerY(), 60); // past the touch slop
        // The platform's action-mode close button is found by its name in the android package.
        // Clicking it ends crop mode, and the callers then read the new frame.
        screen.getWindow().getDecorView().findViewById(screen.getResources().getIdentifier("action_mode_close_button", "id", "android")).performClick();
        settle();
    }

    /**
     * This gives the simple class name of the final child, and it throws on an empty list.
     */
    static String last(List<SkitchDomNode> nodes) {
        return nodes.get(nodes.size() - 1).getClass().getSimpleName();
    }

    /** Picks each tool the way a user does, from the bottom bar and the menu, and draws with it on a photo. */
    @Test
    public void drawsWithEveryTool() throws Exception {
        CanvasActivity screen = open();
        SkitchSingleDocumentView canvas = screen.documentView;
        // The two arrays are parallel: tool k must add a node of class made[k]. Pen and
        // highlighter both make vectors, and rect and round_rec both make rectangles.
        int[] tools = { R.id.pen, R.id.highlighter, R.id.line, R.id.arrow, R.id.rect, R.id.round_rec, R.id.ellipse };
        String[] made = { "SkitchDomVectorImpl", "SkitchDomVectorImpl", "SkitchDomLineImpl", "SkitchDomArrowImpl",
                "SkitchDomRectangleImpl", "SkitchDomRectangleImpl", "SkitchDomEllipseImpl" };
        // The checks below read drawn after each stroke and expect it to grow, so they rely on
        // this reference showing later additions.
        List<SkitchDomNode> drawn = screen.document.getAnnotationLayer().getChildren();
        float[] before = new float[9], after = new float[9];
        // Pinching at (160, 200) with half-distance 30 → 90 triples the finger span, so the zoom
        // is expected to be 3.
        twoFingers(canvas, 160, 200, 30, 90, 0, 0);
        assertEquals(3f, screen.viewState.getZoom(), 0.01f);
        // Matrix values 2 and 5 are the x and y translation. Both must grow after the drag,
        // because the page pans instead of being drawn on.
        screen.viewState.getMatrix().getValues(before);
        drag(canvas, 0.3f, 0.3f, 0.5f, 0.6f);
        screen.viewState.getMatrix().getValues(after);
        assertTrue("the page follows the finger", after[2] > before[2] && after[5] > before[5]);
        // The reverse pinch, 90 → 30, divides the span by 3 and brings the zoom back to 1.
        twoFingers(canvas, 160, 200, 90, 30, 0, 0);
        assertEquals(1f, screen.viewState.getZoom(), 0.01f);
        assertTrue(drawn.isEmpty()); // pan and zoom drew nothing

        for (int k = 0; k < tools.length; k++) {
            pick(screen, R.id.toolvectortype, tools[k]);
            // Each stroke starts 0.02 lower than the one before. For k = 6 it runs from y 0.52 to
            // 0.62.
            float y = 0.4f + 0.02f * k;
            drag(canvas, 0.3f, y, 0.7f, y + 0.1f);
            // A count of k + 1 proves that each stroke added exactly one node.
            assertEquals(k + 1, drawn.size());
            assertEquals(made[k], last(drawn));
        }
        pick(screen, R.id.toolvectortype, R.id.pixelate);
        drag(canvas, 0.35f, 0.45f, 0.6f, 0.6f);
        // Pixelation goes into the background layer, not into the annotation layer checked above.
        assertEquals("SkitchDomPixelateBitmap", last(screen.document.getBackgroundLayer().getChildren()));

        screen.findViewById(R.id.tooltexttype).performClick();
        // The first tap opens the editor. The second tap, far away at (0.9, 0.9), ends editing
        // before the text layer is read.
        tap(canvas, 0.15f, 0.3f);
        type(canvas, "Hello");
        tap(canvas, 0.9f, 0.9f);
        List<SkitchDomNode> texts = screen.document.getTextLayer().getChildren();
        assertEquals("Hello", ((SkitchDomText) texts.get(0)).getText());
        pick(screen, R.id.toolstamp, R.id.stamp_accept);
        drag(canvas, 0.4f, 0.5f, 0.6f, 0.55f);
        // The stamp is placed after the text, so it is expected at index 1 of the same text layer.
        assertTrue(texts.get(1) instanceof SkitchDomStamp);

        float width = screen.document.getFrame().getWidth();
        cropLeftEdge(screen);
        // The tolerance of 1 px allows for rounding in the matrix mapping.
        assertEquals(width - 60, screen.document.getFrame().getWidth(), 1f); // the left edge was dragged 60 px in
    }

    /** A rounded box drawn while zoomed in is saved with corners as round as its outline's. */
    @Test
    public void roundedBoxDrawnZoomedInKeepsItsCorners() throws Exception {
        CanvasActivity screen = open();
        SkitchSingleDocumentView canvas = screen.documentView;
        // Zooming in first makes the outline and the saved shape differ in scale, which is the
        // case under test.
        twoFingers(canvas, 160, 200, 30, 90, 0, 0);
        pick(screen, R.id.toolvectortype, R.id.round_rec);
        drag(canvas, 0.3f, 0.3f, 0.7f, 0.6f);
        SkitchDomRectangle box = (SkitchDomRectangle) screen.document.getAnnotationLayer().getChildren().get(0);
        float topEdgeStart = Float.parseFloat(box.getPath().split(" ")[1]); // where the top-left corner's curve ends
        // The gap between the left vertex and the start of the top edge should equal the corner
        // radius within 0.5.
        assertEquals(topEdgeStart - box.getVertices()[0].getX(), box.getCornerRadius(), 0.5f);
    }

    /** New text starts with its first line on the tapped point. */
    @Test
    public void newTextSitsOnTheTappedPoint() throws Exception {
        CanvasActivity screen = open();
        SkitchSingleDocumentView canvas = screen.documentView;
        screen.findViewById(R.id.tooltexttype).performClick();
        tap(canvas, 0.5f, 0.5f);
        SkitchActiveDrawingView drawing = canvas.getActiveDrawingView();
        ActiveText text = (ActiveText) drawing.getActiveView();
        // The paint is copied from the renderer and given the font size, so its metrics match the
        // editor. Ascent is negative, so descent − ascent is the full line height.
        Paint paint = new Paint(drawing.getDrawingRenderer().getPaint());
        paint.setTextSize(text.getFont().getSize());
        // The expected origin is the tapped y minus one line height. On a 400 px canvas with a 30
        // px line, for example, that is 200 − 30 = 170.
        assertEquals(canvas.getHeight() * 0.5f - (paint.descent() - paint.ascent()), text.getOrigin().getY(), 0.5f);
    }

    /** In crop mode the white arm of the box's top-left handle ends the border width past the handle's inset. */
    @Test
    public void cropHandleArmIsAsLongAsTheBorderIsWide() throws Exception {
        CanvasActivity screen = open();
        shadowOf(screen).clickMenuItem(R.id.crop);
        settle();
        // In crop mode the active view is the crop box, which is a DragScaleHandler.
        DragScaleHandler box = (DragScaleHandler) screen.documentView.getActiveDrawingView().getActiveView();
        // the handle is drawn on a surface, so it is drawn here onto a bitmap the same way
        Bitmap drawn = Bitmap.createBitmap(screen.documentView.getWidth(), screen.documentView.getHeight(), Bitmap.Config.ARGB_8888);
        // A renderer whose canvas wraps a bitmap the size of the view lets pixels be read after
        // drawing.
        CanvasRenderer renderer = new CanvasRenderer();
        renderer.setPaint(new TextPaint());
        renderer.setCanvas(new Canvas(drawn));
        box.render(renderer);
        Resources res = screen.getResources();
        // The arm is expected to end at the box's left edge, minus the handle inset, plus the
        // border width.
        float armEnd = box.getBounds2().left - res.getDimension(R.dimen.shapes_handle_top_inset) + res.getDimension(R.dimen.shapes_handle_border);
        // Sampling 2 px below the top edge puts the samples inside the horizontal arm.
        int y = (int) box.getBounds2().top + 2;
        // One pixel before the end must be white, and one pixel after it must not be, which pins
        // the end within 2 px.
        assertEquals(Color.WHITE, drawn.getPixel((int) (armEnd - 1), y));
        assertNotEquals(Color.WHITE, drawn.getPixel((int) (armEnd + 1), y));
    }
}

/*
 * Tests editing one drawn arrow on the markup canvas, using the open, pick, drag and settle
 * helpers imported from CanvasToolsTest. The arrow is drawn, selected with a double tap, dragged,
 * recoloured, resized and then rotated with the picture. Each step reads its expected values from
 * the arrow or from the document frame just before the action, so each assertion checks only that
 * step.
 */
package com.evernote.ui.markup;

import static com.evernote.ui.markup.CanvasToolsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.evernote.R;
import com.evernote.skitchkit.models.SkitchDomArrowImpl;
import com.evernote.skitchkit.views.SkitchSingleDocumentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasEditTest {

    /**
     * It sends two down/up pairs at the same point, 100 ms apart, with each up 50 ms after its
     * down, and then settles.
     */
    static void doubleTap(SkitchSingleDocumentView canvas, float x, float y) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            canvas.onTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_DOWN, x, y, 0));
            canvas.onTouchEvent(MotionEvent.obtain(t, t + 100 * i + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        settle();
    }

    /** Draws an arrow, then selects it with a double tap, drags it, gives it another colour and size, and turns the picture. */
    @Test
    public void editsADrawnArrow() throws Exception {
        CanvasActivity screen = open();
        SkitchSingleDocumentView canvas = screen.documentView;
        pick(screen, R.id.toolvectortype, R.id.arrow);
        drag(canvas, 0.3f, 0.4f, 0.7f, 0.6f);
        // The annotation layer starts empty, so its first child is the arrow just drawn.
        SkitchDomArrowImpl arrow = (SkitchDomArrowImpl) screen.document.getAnnotationLayer().getChildren().get(0);
        float x = arrow.getStartPoint().getX(), y = arrow.getStartPoint().getY();
        RectF outline = new RectF(), movedOutline = new RectF();
        arrow.getAndroidPath().computeBounds(outline, true);

        // The arrow runs from (0.3, 0.4) to (0.7, 0.6) of the view, so the centre (0.5, 0.5) lies
        // on it.
        doubleTap(canvas, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
        assertSame(arrow, screen.viewState.getSelectedNode());
        // Dragging from the centre to (0.6, 0.3) moves the arrow by +0.1 of the width and -0.2 of
        // the height. The start point and the path's left edge must shift by those amounts, within
        // 1 px.
        drag(canvas, 0.5f, 0.5f, 0.6f, 0.3f);
        assertEquals(x + canvas.getWidth() * 0.1f, arrow.getStartPoint().getX(), 1f);
        assertEquals(y - canvas.getHeight() * 0.2f, arrow.getStartPoint().getY(), 1f);
        arrow.getAndroidPath().computeBounds(movedOutline, true);
        assertEquals("drawn where it was moved", outline.left + canvas.getWidth() * 0.1f, movedOutline.left, 1f);

        pick(screen, R.id.color, R.id.blue);
        assertEquals(0xFF1977FF, arrow.getFillColor().argb());
        // The size bar is taken from the latest popup window, the one opened by the colour pick.
        SeekBar size = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.size_bar);
        float head = arrow.getToolArrowSize();
        long t = SystemClock.uptimeMillis();
        // The touch lands 2 px from the bar's right end, near its maximum, so the head must grow.
        size.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, size.getWidth() - 2, size.getHeight() / 2f, 0));
        size.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, size.getWidth() - 2, size.getHeight() / 2f, 0));
        settle();
        assertTrue("a larger head", arrow.getToolArrowSize() > head);

        // The frame size and the start point are read just before the turn, because the resize may
        // have changed them.
        float w = screen.document.getFrame().getWidth(), h = screen.document.getFrame().getHeight();
        x = arrow.getStartPoint().getX();
        y = arrow.getStartPoint().getY();
        // A quarter turn clockwise swaps the frame's width and height and maps a point (x, y) to
        // (-y, x). For example, a start point of (10, 20) becomes (-20, 10).
        shadowOf(screen).clickMenuItem(R.id.rotate_right);
        settle();
        assertEquals(h, screen.document.getFrame().getWidth(), 1f);
        assertEquals(w, screen.document.getFrame().getHeight(), 1f);
        assertEquals(-y, arrow.getStartPoint().getX(), 0.01f); // a quarter turn clockwise
        assertEquals(x, arrow.getStartPoint().getY(), 0.01f);
    }
}

/*
 * Drives an ENInkControl hosted in a Robolectric activity with synthetic touches and page-control
 * calls, then checks the stored strokes, the event the listener receives, where the bar buttons
 * sit, and how page count and current index change as pages are added, inked and deleted. setUp
 * attaches the control, registers a listener that records each event id, resumes the control and
 * drains the main looper so the views have a size before the page size is taken from the render
 * view's width; the tests depend on that order.
 */
package com.evernote.eninkcontrol;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.evernote.eninkcontrol.model.PUSizeF;
import com.evernote.eninkcontrol.pages.PageEntry;
import com.evernote.eninkcontrol.pageview.PageController;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ENInkControlTest {
    private ENInkControl ink;
    /**
     * Event ids in arrival order, filled by the listener registered in setUp; the stroke test
     * reads the last one.
     */
    private final List<Long> events = new ArrayList<Long>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ink = new ENInkControl(activity);
        activity.setContentView(ink);
        ink.setup(new InkListener() {
            public boolean isInteractive() { return true; }
            public void onPageEvent(PageHost host, long id, String detail, PageEvent e) { events.add(id); }
            public void onPageAttached(PageHost host) { }
            public void onHostDetached() { }
        }, null, null);
        ink.resume();
        // Layout runs on the main looper; without idling here getWidth() would still be 0 and the
        // default page would be zero wide.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // half the view's width: one page unit is two pixels
        ink.setDefaultPageSize(new PUSizeF(((View) ink.renderView).getWidth() / 2f, 200));
    }

    /**
     * Sends one single-pointer MotionEvent straight to the view, with the current uptime as both
     * down time and event time.
     */
    private void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * Draws one down-move-up stroke on the render surface through the pixel points (20,40),
     * (60,80) and (100,120).
     */
    private void drawStroke() {
        View surface = (View) ink.renderView;
        touch(surface, MotionEvent.ACTION_DOWN, 20, 40);
        touch(surface, MotionEvent.ACTION_MOVE, 60, 80);
        touch(surface, MotionEvent.ACTION_UP, 100, 120);
    }

    private PageEntry page() {
        return ink.getPageNavigator().getCurrentPage();
    }

    @Test
    public void strokeDrawnByTouchIsStoredAndUndoButtonRemovesIt() {
        drawStroke();
        assertEquals(1, page().strokes.size());
        // Stored points are flat x,y pairs in page units; with two pixels per unit, (20,40)
        // becomes (10,20), (60,80) becomes (30,40) and (100,120) becomes (50,60).
        assertArrayEquals(new float[] { 10, 20, 30, 40, 50, 60 }, page().strokes.get(0).points, 0f);
        assertEquals(Long.valueOf(PageEvent.INK_CHANGED), events.get(events.size() - 1));

        Rect undo = ((PageController) ink.getPageController()).getLayoutStyle().getRects()
                .get("PageLayoutAppStyle:PageUndosRect");
        // The tap goes to the page view, not the render surface, at the centre of the undo
        // button's rect.
        touch(ink.pageView, MotionEvent.ACTION_DOWN, undo.centerX(), undo.centerY());
        touch(ink.pageView, MotionEvent.ACTION_UP, undo.centerX(), undo.centerY());
        assertTrue(page().strokes.isEmpty());
    }

    @Test
    public void barButtonsSitAGapAboveTheBottomOfThePage() {
        Rect undo = ((PageController) ink.getPageController()).getLayoutStyle().getRects()
                .get("PageLayoutAppStyle:PageUndosRect");
        // The expected gap is 8 dp converted to pixels and truncated to int; at density 1 the undo
        // rect's bottom sits 8 px above the page view's bottom.
        int gap = (int) (8 * ink.getResources().getDisplayMetrics().density);
        assertEquals(ink.pageView.getHeight() - gap, undo.bottom);
    }

    @Test
    public void emptyAddedPageIsDroppedInkedOneKeptDeletedOneGone() {
        // With auto-add on, moving past the last page adds an empty page, and leaving it while
        // still empty drops it again.
        ink.setAutoAddEmptyPage(true);
        PageControl pages = ink.getPageController();
        pages.nextPage();
        assertEquals(2, ink.getPageSizeTracker().getPageCount());
        pages.previousPage();
        assertEquals(1, ink.getPageSizeTracker().getPageCount());

        pages.nextPage();
        drawStroke();
        pages.previousPage();
        assertEquals(0, ink.getPageNavigator().getCurrentIndex());
        // Once the second page holds a stroke it is kept, so collectPages() returns both pages
        // even while the first is shown.
        assertEquals(2, ink.collectPages().size());

        pages.nextPage();
        pages.deletePage(false); // the inked second page goes, the first is shown
        assertEquals(1, ink.getPageSizeTracker().getPageCount());
        assertEquals(0, ink.getPageNavigator().getCurrentIndex());
    }
}

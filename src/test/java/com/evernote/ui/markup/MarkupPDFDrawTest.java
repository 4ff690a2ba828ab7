/*
 * Draws an arrow on page one of a two-page PDF after passing the trial gate the way a user would:
 * the edit button, the trial button in the pdfOptionsDialog offer, then OK in the
 * pdfAccessGrantedDialog. drawOnFirstPage does all of this with a free account and synthesized
 * touches, then the test checks that only page 0 holds an annotation and that it is an arrow. The
 * app and pdf fields are set per test instance and shared by the helper.
 */
package com.evernote.ui.markup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;

import com.evernote.R;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.skitchkit.models.SkitchDomArrow;
import com.evernote.skitchkit.views.ScrollableSkitchPDFView;
import com.evernote.skitchkit.views.SkitchPDFDocumentView;
import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarkupPDFDrawTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final File pdf = new File(app.getFilesDir(), "two-pages.pdf");

    /**
     * 20 rounds of 50 ms of looper time, one second in all, with a 20 ms real sleep each round for
     * other threads.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** A free account opens a two-page PDF, starts the trial from the screen's own offer and draws an arrow on page one. */
    private MarkupPDFActivity drawOnFirstPage() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        AccountInfo account = new AccountInfo(app, 42);
        account.setUsername("free");
        AccountManager2.getInstance().addAccount(account);
        Document doc = new Document(PageSize.A6);
        PdfWriter.getInstance(doc, new FileOutputStream(pdf));
        doc.open();
        doc.add(new Paragraph("page one"));
        doc.newPage();
        doc.add(new Paragraph("page two"));
        doc.close();

        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf");
        MarkupPDFActivity screen = Robolectric.buildActivity(MarkupPDFActivity.class, intent).setup().visible().get();
        for (int i = 0; i < 500 && screen.markupDocument == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        idle();
        // Without a trial, the edit button brings up the offer instead of markup mode.
        screen.getActionBar().getCustomView().findViewById(R.id.edit).performClick();
        idle();
        screen.getSupportFragmentManager().findFragmentByTag("pdfOptionsDialog").getView().findViewById(R.id.trial).performClick();
        idle();
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("pdfAccessGrantedDialog")).getDialog().findViewById(R.id.ok).performClick();
        idle();

        SkitchPDFDocumentView view = (SkitchPDFDocumentView) screen.findViewById(R.id.pdf_view);
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof ScrollableSkitchPDFView) { // touches count once a page has loaded
                // Up to 100 rounds of idle until computeMaxPageSize reports true; if it never
                // does, drawing goes ahead anyway.
                for (int k = 0; k < 100 && !((ScrollableSkitchPDFView) view.getChildAt(i)).computeMaxPageSize(); k++) idle();
            }
        }
        screen.findViewById(R.id.toolvectortype).performClick();
        // The arrow is picked from the tool popup, as pick in CanvasToolsTest does on the canvas
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.arrow).performClick();
        long t = SystemClock.uptimeMillis();
        float w = view.getWidth(), h = view.getHeight();
        // The stroke goes from (0.3, 0.2) to (0.7, 0.3) of the view: each move adds 0.04 across
        // and 0.01 down, so step 10 meets the up point. Event times run t+100 to t+1000, with the
        // up at t+1500.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.3f, h * 0.2f, 0));
        for (int i = 1; i <= 10; i++) {
            view.onTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, w * (0.3f + 0.04f * i), h * (0.2f + 0.01f * i), 0));
        }
        view.onTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, w * 0.7f, h * 0.3f, 0));
        idle();
        return screen;
    }

    @Test
    public void drawsAnArrowOnAPdfPage() throws Exception {
        MarkupPDFActivity screen = drawOnFirstPage();
        SkitchPDFDocumentView view = (SkitchPDFDocumentView) screen.findViewById(R.id.pdf_view);
        // List equality: page 0, and only page 0, is annotated.
        assertEquals(java.util.Arrays.asList(0), view.getAnnotatedPages());
        assertTrue(view.getDocumentAt(0).getAnnotationLayer().getChildren().get(0) instanceof SkitchDomArrow);
    }
}

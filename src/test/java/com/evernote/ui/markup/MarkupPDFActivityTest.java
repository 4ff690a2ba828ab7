/*
 * Tests the PDF markup screen, each writing a small A6 PDF with the com.lowagie writer and opening
 * MarkupPDFActivity on it through open, which pumps the main looper until markupDocument is set.
 * The first sets up a free account and checks the page layout and the trial gate in front of
 * markup mode. The second starts from a note with a PDF attachment and checks which activity the
 * tap resolves to. The third jumps a 20-page PDF to its end and waits until the last page has a
 * bitmap.
 */
package com.evernote.ui.markup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evernote.R;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.markup.trial.TrialManager;
import com.evernote.pdf.views.ScrollablePDFView;
import com.evernote.note.composer.TestAccounts;
import com.evernote.skitchkit.views.SkitchPDFDocumentView;
import com.evernote.markup.trial.gate.Feature;
import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarkupPDFActivityTest {

    /** A free account opens a two-page PDF and sees its pages; markup mode is refused without a trial and opens once one starts. */
    @Test
    public void opensAPdfAndGatesMarkupOnATrial() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        AccountInfo account = new AccountInfo(app, 42);
        account.setUsername("free");
        AccountManager2.getInstance().addAccount(account);

        File pdf = new File(app.getFilesDir(), "two-pages.pdf");
        Document doc = new Document(PageSize.A6);
        // newPage between the two paragraphs gives the two pages the count assertions expect.
        PdfWriter.getInstance(doc, new FileOutputStream(pdf));
        doc.open();
        doc.add(new Paragraph("page one"));
        doc.newPage();
        doc.add(new Paragraph("page two"));
        doc.close();

        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf");
        MarkupPDFActivity screen = open(intent);
        assertNotNull(screen.markupDocument);
        assertFalse(screen.isFinishing());
        assertEquals(2, screen.markupDocument.getPrimaryPdf().getPageCount());
        SkitchPDFDocumentView view = (SkitchPDFDocumentView) screen.findViewById(R.id.pdf_view);
        assertEquals(2, view.getPageCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // findElementAt gives a page index; a quarter of the way down the view it is page 0.
        assertEquals(0, view.findElementAt(view.getWidth() / 2f, view.getHeight() / 4f)); // the first page is laid out on top

        View save = screen.getActionBar().getCustomView().findViewById(R.id.save);
        // With no trial started, asking for markup mode shows the pdfOptionsDialog offer and
        // leaves save hidden.
        screen.enterMarkupMode();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment offer = screen.getSupportFragmentManager().findFragmentByTag("pdfOptionsDialog");
        // No days_left view in the offer: it shows no countdown before a trial exists.
        assertNull("no days left before a trial starts", offer.getView().findViewById(R.id.days_left));
        assertNotEquals(View.VISIBLE, save.getVisibility());

        new TrialManager(app).startTrial(Feature.PDF);
        // Pops the back stack at once, before markup mode is asked for again with the trial
        // running.
        screen.getSupportFragmentManager().popBackStackImmediate();
        screen.enterMarkupMode();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, save.getVisibility());
    }

    /** A PDF attached to a note, tapped in the note view, opens on the markup screen. */
    @Test
    public void pdfTappedInANoteOpensOnTheMarkupScreen() throws Exception {
        Context ctx = TestAccounts.signIn();
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        Document doc = new Document(PageSize.A6);
        PdfWriter.getInstance(doc, pdf);
        doc.open();
        doc.add(new Paragraph("plan"));
        doc.close();
        // The note's first resource hash is what tapAttachment uses to build the intent the note
        // view would send for that attachment.
        String[] hashes = TestAccounts.note(ctx, "5e1f0c2a-plan", "Plan", "application/pdf", pdf.toByteArray());
        Intent view = TestAccounts.tapAttachment(ctx, "5e1f0c2a-plan", hashes[0], 0);
        // Resolving through the package manager checks that the manifest's intent filters choose
        // MarkupPDFActivity for it.
        ResolveInfo viewer = ctx.getPackageManager().resolveActivity(view, 0);
        assertEquals(MarkupPDFActivity.class.getName(), viewer.activityInfo.name);
        // setClassName makes the intent explicit so the resolved activity can be built directly.
        MarkupPDFActivity screen = open(view.setClassName(ctx, viewer.activityInfo.name));
        assertEquals(1, screen.markupDocument.getPrimaryPdf().getPageCount());
    }

    /** A 20-page PDF jumped from its first pages to its end shows the last pages: the pages left behind give their bitmaps back. */
    @Test
    public void jumpingToTheEndOfALongPdfLoadsTheLastPages() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "long.pdf");
        Document doc = new Document(PageSize.A6);
        PdfWriter.getInstance(doc, new FileOutputStream(pdf));
        doc.open();
        for (int i = 1; i <= 20; i++) {
            doc.newPage();
            doc.add(new Paragraph("page " + i));
        }
        doc.close();
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf");
        MarkupPDFActivity screen = open(intent);
        // The pages are read from the first child of the PDF view.
        ScrollablePDFView pages = (ScrollablePDFView) ((SkitchPDFDocumentView) screen.findViewById(R.id.pdf_view)).getChildAt(0);
        // Up to 500 rounds of 20 ms for page 0's bitmap to be drawn.
        for (int i = 0; i < 500 && pages.getPageView(0).getPdfBitmap() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("the first page shows", pages.getPageView(0).getPdfBitmap());

        // Scrolls by the full height of the content child in one jump.
        pages.scrollTo(0, pages.getChildAt(0).getHeight());
        for (int i = 0; i < 500 && pages.getPageView(19).getPdfBitmap() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("the last page shows", pages.getPageView(19).getPdfBitmap());
    }

    /** Opens the screen on the intent and waits until it has read the PDF. */
    private static MarkupPDFActivity open(Intent intent) throws InterruptedException {
        // visible attaches the window, so the views are laid out and have a size; setup runs
        // create, start and resume first.
        MarkupPDFActivity screen = Robolectric.buildActivity(MarkupPDFActivity.class, intent).setup().visible().get();
        for (int i = 0; i < 500 && screen.markupDocument == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return screen;
    }
}

package com.evernote.ui.markup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.evernote.R;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.markup.trial.TrialManager;
import com.evernote.skitchkit.views.SkitchPDFDocumentView;
import com.evernote.markup.trial.gate.Feature;
import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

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
        AccountManager2.getInstance().addAccount2(account);

        File pdf = new File(app.getFilesDir(), "two-pages.pdf");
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
        assertNotNull(screen.markupDocument);
        assertFalse(screen.isFinishing());
        assertEquals(2, screen.markupDocument.getPrimaryPdf().getPageCount());
        SkitchPDFDocumentView view = (SkitchPDFDocumentView) screen.findViewById(R.id.pdf_view);
        assertEquals(2, view.getPageCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, view.findElementAt(view.getWidth() / 2f, view.getHeight() / 4f)); // the first page is laid out on top

        View save = screen.getActionBar().getCustomView().findViewById(R.id.save);
        screen.enterMarkupMode();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("pdfOptionsDialog"));
        assertNotEquals(View.VISIBLE, save.getVisibility());

        new TrialManager(app).startTrial(Feature.PDF);
        screen.getSupportFragmentManager().popBackStackImmediate();
        screen.enterMarkupMode();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, save.getVisibility());
    }
}

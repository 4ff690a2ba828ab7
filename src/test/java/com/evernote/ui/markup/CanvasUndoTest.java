/*
 * Robolectric tests of the undo, redo, delete and clear controls, and of undo history that
 * survives rebuilding the activity from saved state. They reuse the gesture helpers from
 * CanvasToolsTest and a double tap that selects a node. Each test draws or crops, acts through the
 * buttons or menu, and then checks the document layers. Checks with assertSame confirm that undo
 * brings back the same node object, not a copy.
 */
package com.evernote.ui.markup;

import static com.evernote.ui.markup.CanvasEditTest.doubleTap;
import static com.evernote.ui.markup.CanvasToolsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import com.evernote.R;
import com.evernote.skitchkit.models.SkitchDomArrowImpl;
import com.evernote.skitchkit.models.SkitchDomBitmap;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomRect;
import com.evernote.skitchkit.views.SkitchSingleDocumentView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasUndoTest {

    /** The undo, redo and delete buttons take back and bring back a drawing, a move and a deletion. */
    @Test
    public void buttonsUndoAndRedoDrawingMovingAndDeleting() throws Exception {
        CanvasActivity screen = open();
        SkitchSingleDocumentView canvas = screen.documentView;
        View undo = screen.findViewById(R.id.undo_button), redo = screen.findViewById(R.id.redo_button);
        List<SkitchDomNode> drawn = screen.document.getAnnotationLayer().getChildren();
        pick(screen, R.id.toolvectortype, R.id.arrow);
        drag(canvas, 0.3f, 0.4f, 0.7f, 0.6f);
        SkitchDomArrowImpl arrow = (SkitchDomArrowImpl) drawn.get(0);
        // The start x is recorded so the checks below can compare the move and its undo exactly.
        float x = arrow.getStartPoint().getX();
        // The arrow runs from (0.3, 0.4) to (0.7, 0.6), so its midpoint is the canvas centre. The
        // double tap there lands on the arrow and selects it.
        doubleTap(canvas, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
        drag(canvas, 0.5f, 0.5f, 0.6f, 0.5f);
        float moved = arrow.getStartPoint().getX();
        // With a delta of 1, the arrow must have shifted by more than 1 unit.
        assertNotEquals(x, moved, 1f);
        assertEquals(View.VISIBLE, undo.getVisibility());

        // Undo works newest first: the first undo reverts the move exactly, and the second undo
        // removes the drawing.
        undo.performClick();
        assertEquals(x, arrow.getStartPoint().getX(), 0f);
        undo.performClick();
        assertTrue(drawn.isEmpty());
        assertEquals(View.VISIBLE, redo.getVisibility());
        // Two redos re-add the same arrow and then reapply the move. After that, redo hides
        // because nothing is left to redo.
        redo.performClick();
        redo.performClick();
        assertSame(arrow, drawn.get(0));
        assertEquals(moved, arrow.getStartPoint().getX(), 0f);
        assertEquals(View.GONE, redo.getVisibility());

        assertSame(arrow, screen.viewState.getSelectedNode()); // the moved arrow stays selected
        screen.findViewById(R.id.delete_button).performClick();
        assertTrue(drawn.isEmpty());
        // Undoing the delete must put back the same arrow instance at index 0.
        undo.performClick();
        assertSame(arrow, drawn.get(0));
    }

    /** Clear takes a pixelated patch off the photo with the rest of the markup, and undo puts it back on the photo. */
    @Test
    public void clearTakesOffAPixelatedPatchAndUndoPutsItBack() throws Exception {
        CanvasActivity screen = open();
        List<SkitchDomNode> photo = screen.document.getBackgroundLayer().getChildren();
        pick(screen, R.id.toolvectortype, R.id.pixelate);
        drag(screen.documentView, 0.35f, 0.45f, 0.6f, 0.6f);
        // Index 0 of the background layer is the photo, so the pixelated patch is expected at
        // index 1.
        SkitchDomNode patch = photo.get(1);
        assertTrue(shadowOf(screen).getOptionsMenu().findItem(R.id.clear).isEnabled());
        shadowOf(screen).clickMenuItem(R.id.clear);
        // Clear leaves only the photo in the background layer.
        assertEquals(1, photo.size());
        screen.findViewById(R.id.undo_button).performClick();
        assertSame(patch, photo.get(1));
    }

    /** A crop can still be undone and redone after the screen is rebuilt from its saved state, as after a turn of the phone. */
    @Test
    public void cropIsUndoneAndRedoneAfterTheScreenIsRebuilt() throws Exception {
        CanvasActivity screen = open();
        float width = screen.document.getFrame().getWidth();
        cropLeftEdge(screen);
        float cropLeft = ((SkitchDomBitmap) screen.document.getBackgroundLayer().getChildren().get(0)).getCropRect().getX();
        Bundle saved = new Bundle();
        screen.onSaveInstanceState(saved);
        // The Bundle is written to a Parcel and read back, so the undo history must survive real
        // marshalling, not just live object references.
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The rebuilt activity gets the same intent and the restored Bundle, as happens after a
        // configuration change.
        CanvasActivity back = Robolectric.buildActivity(CanvasActivity.class, screen.getIntent())
                .setup(parcel.readBundle(getClass().getClassLoader())).visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        back.findViewById(R.id.undo_button).performClick();
        // Undo in the rebuilt screen must restore the uncropped width.
        assertEquals(width, back.document.getFrame().getWidth(), 1f);
        View redo = back.findViewById(R.id.redo_button);
        assertEquals(View.VISIBLE, redo.getVisibility());
        redo.performClick();
        assertEquals(width - 60, back.document.getFrame().getWidth(), 1f);
        SkitchDomRect crop = ((SkitchDomBitmap) back.document.getBackgroundLayer().getChildren().get(0)).getCropRect();
        assertNotNull("the photo keeps its crop", crop);
        // After redo, the photo's crop must begin exactly where it did before the rebuild.
        assertEquals(cropLeft, crop.getX(), 0f);
    }
}

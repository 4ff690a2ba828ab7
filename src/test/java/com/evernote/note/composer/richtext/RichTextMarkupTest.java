/*
 * Checks that the rich text composer turns note markup into view group records and back.
 * parseRichText reads markup wrapped by wrapInEnml into Parcelable records whose text names the
 * group kind, and toEnml writes a group's content back as markup. Each test builds a bare Activity
 * only to give the composer a context.
 */
package com.evernote.note.composer.richtext;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Parcelable;
import com.evernote.note.composer.richtext.Views.RichViewGroupInstance;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RichTextMarkupTest {

    /**
     * A record of any other Parcelable type makes this cast throw ClassCastException.
     */
    private static RichViewGroupInstance at(List<Parcelable> groups, int i) {
        return (RichViewGroupInstance) groups.get(i);
    }

    @Test
    public void markupBecomesTextBulletAndCheckboxGroups() throws Exception {
        RichTextComposer composer = new RichTextComposer(Robolectric.buildActivity(Activity.class).setup().get());
        // The fragment starts inside one div and ends inside another; the four groups asserted
        // below expect wrapInEnml to close both.
        List<Parcelable> groups = composer.parseRichText(RichTextComposer.wrapInEnml(
                "plain</div><ul><li>one</li></ul><div><en-todo checked=\"true\"/>done</div><div><en-todo/>open"));
        assertEquals("EditTextViewGroup", at(groups, 0).text);
        assertEquals("plain", at(groups, 0).content.toString());
        assertEquals("BulletViewGroup", at(groups, 1).text);
        // Trimmed, so only the item's words are compared.
        assertEquals("one", at(groups, 1).content.toString().trim());
        assertEquals("ToDoViewGroup", at(groups, 2).text);
        assertTrue(at(groups, 2).checked);
        assertEquals("done", at(groups, 2).content.toString());
        assertFalse(at(groups, 3).checked);
    }

    @Test
    public void boldTextSurvivesTheRoundTripAndEmptyTextGivesNoGroups() throws Exception {
        RichTextComposer composer = new RichTextComposer(Robolectric.buildActivity(Activity.class).setup().get());
        List<Parcelable> groups = composer.parseRichText(RichTextComposer.wrapInEnml("a <b>bold</b> word"));
        String enml = RichTextComposer.toEnml(at(groups, 0).content);
        assertTrue(enml, enml.contains("<div>a <b>bold</b> word</div>"));
        // Empty input gives null, not an empty list.
        assertNull(composer.parseRichText(""));
    }

    @Test
    public void emojiSurvivesTheRoundTrip() throws Exception {
        RichTextComposer composer = new RichTextComposer(Robolectric.buildActivity(Activity.class).setup().get());
        // The smiley is a surrogate pair, two Java chars, and must come back as the same pair.
        List<Parcelable> groups = composer.parseRichText(RichTextComposer.toEnml("smile \uD83D\uDE00"));
        assertEquals("smile \uD83D\uDE00", at(groups, 0).content.toString().trim());
    }
}

/*
 * Checks the search grammar end to end. Three notes are saved through one ENOperationService, and
 * running SearchIndexThread on the test thread builds the index. Queries then go to the provider
 * as encoded paths under SearchUris.uri, with matching titles read back in sorted order.
 */
package com.evernote.search;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import com.evernote.client.AccountManager2;
import com.evernote.note.composer.TestAccounts;
import com.evernote.publicinterface.ENOperationService;
import com.evernote.publicinterface.SearchUris;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchGrammarTest {

    private static List<String> search(Context ctx, String query) {
        List<String> titles = new ArrayList<String>();
        // Uri.encode escapes spaces, quotes and colons so the whole query is one path segment;
        // sorting by title makes the expected lists below stable.
        try (Cursor c = ctx.getContentResolver().query(Uri.withAppendedPath(SearchUris.uri, Uri.encode(query)),
                new String[] { "title" }, null, null, "title")) {
            while (c != null && c.moveToNext()) titles.add(c.getString(0));
        }
        return titles;
    }

    @Test
    public void savedNotesAreFoundByWordsPhrasesNegationAndAny() throws Exception {
        Context ctx = TestAccounts.signIn();
        String[][] notes = { { "Milk run", "buy milk and eggs" }, { "Bakery", "bread and milk" }, { "Hardware", "nails" } };
        // one service takes all three intents, as a started service does
        ENOperationService service = Robolectric.buildService(ENOperationService.class).create().get();
        for (String[] n : notes) {
            // Each call uses flags 0 and start id 1; findNote waits for each save before the next
            // starts.
            service.onStartCommand(new Intent("com.evernote.action.CREATE_NEW_NOTE.bg").putExtra(Intent.EXTRA_TITLE, n[0])
                    .putExtra(Intent.EXTRA_TEXT, n[1]).putExtra("NOTEBOOK_GUID", "nb-1"), 0, 1);
            assertNotNull(TestAccounts.findNote(ctx, n[0]));
        }
        // run() rather than start(), so indexing has finished before the first search.
        new SearchIndexThread(ctx, AccountManager2.getInstance().getActiveAccount()).run();

        assertEquals(List.of("Bakery", "Milk run"), search(ctx, "milk"));
        // Upper case still matches, and both words must occur.
        assertEquals(List.of("Milk run"), search(ctx, "MILK eggs"));
        assertEquals(List.of("Milk run"), search(ctx, "milk -bread"));
        assertEquals(List.of("Bakery"), search(ctx, "\"bread and milk\""));
        // any: makes the words alternatives, so either one is enough.
        assertEquals(List.of("Hardware", "Milk run"), search(ctx, "any:nails eggs"));
        // The lower-case name still finds notebook Inbox.
        assertEquals(List.of("Bakery", "Hardware", "Milk run"), search(ctx, "notebook:inbox"));
    }
}

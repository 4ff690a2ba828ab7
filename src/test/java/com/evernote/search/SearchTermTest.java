/*
 * Unit checks of SearchTerm parsing and query building, and of the offline notebook filter, with
 * no account or stored notes.
 */
package com.evernote.search;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTermTest {

    @Test
    public void minusNegatesQuotesMakeAPhraseAndQuotesAreEscapedInTheExclusion() {
        SearchTerm t = new SearchTerm("-\"o'hara street\"");
        assertTrue(t.isNegated());
        assertTrue(t.isQuoted());
        // buildQuery(true) gives the term back as typed, minus sign and quotes included.
        assertEquals("-\"o'hara street\"", t.buildQuery(true).toString());
        // The exclusion clause doubles the apostrophe, as SQL string literals need.
        assertTrue(t.buildQuery(false).toString().endsWith("keywords match '\"o''hara street\"')"));
        // A term that is not negated adds nothing to the exclusion query.
        assertEquals("", new SearchTerm("milk").buildQuery(false).toString());
    }

    @Test
    public void cjkTermIsSearchedAsAPhrase() {
        // No quotes or minus are given, yet the CJK term comes back quoted.
        SearchTerm t = new SearchTerm("東京");
        assertTrue(t.isQuoted());
        assertTrue(t.getTerm(), t.getTerm().startsWith("\"") && t.getTerm().endsWith("\""));
    }

    @Test
    public void offlineQueryJoinsTermsAndKeepsNotebookFilter() {
        StringBuilder sql = new StringBuilder();
        SearchIndexHelper.buildOfflineSQLQuery("notebook:\"Inbox\"", sql, new StringBuilder());
        assertTrue(sql.toString(), sql.toString().contains("lower(notebooks.name) = 'inbox'"));
        sql = new StringBuilder();
        SearchIndexHelper.buildOfflineSQLQuery("tag:x", sql, new StringBuilder());
        // A tag filter alone leaves the offline query empty.
        assertEquals("", sql.toString());
    }
}

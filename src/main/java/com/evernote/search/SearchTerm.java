package com.evernote.search;

import com.evernote.util.SearchUtils;

/**
 * A single search term.  This can be a simple keyword ("house"), a phrase ("house party") placed in quotes, or either
of these proceeded by "-" (minus sign) to indicate negation.
 */
public final class SearchTerm
{

    private String  term = null;
    private boolean negated = false;
    private boolean quoted = false;

    public SearchTerm(String term)
    {

        // A leading minus is stripped before the quote check, so "-\"a b\"" is both negated and
        // quoted; only one minus is removed.
        if (term.startsWith("-")) {
            negated = true;
            term = term.substring(1);
        }

        quoted = term.startsWith("\"") && term.endsWith("\"");

        // The stored term is always the CJK-spaced form, so quote detection above runs on the raw
        // text.
        this.term = SearchUtils.spaceCjk(term).toString();

        // Terms containing CJK are forced into quotes so the spaced characters match as one
        // phrase.
        if ( !quoted && SearchUtils.containsCjk(this.term)) {
            this.term = "\"" + this.term + "\"";
            quoted = true;
        }
    }

    /**
     * For matching, returns the term with its minus; otherwise returns an exclusion subquery only
     * for negated terms and an empty builder for the rest.
     */
    public final StringBuilder buildQuery(boolean forMatching)
    {
        StringBuilder queryBuffer = new StringBuilder("");
        if (forMatching) {
            if (negated) {
                queryBuffer.append("-");
            }
            queryBuffer.append(this.term);
        } else if (negated) {
            // single quotes are doubled so the term stays inside the SQL string literal
            queryBuffer.append("")
                       .append("" + "select note_guid from search_index")
                       .append("" + " where note_guid NOT IN (select note_guid")
                       .append("" + " from search_index where keywords match '").append(this.term.replace("'", "''"))
                       .append("" + "')");
        }

        return queryBuffer;
    }

    public final boolean isNegated()
    {
        return negated;
    }

    public final boolean isQuoted()
    {
        return quoted;
    }

    public final String getTerm()
    {
        return term;
    }

}

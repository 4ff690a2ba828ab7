// Stands in for the maker's language library (com.evernote.language): the stop words the search index leaves out.
package com.evernote.language.stopwords;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class StopWordsAndSynonyms {
    public static final Set<String> stopWords = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
            "a", "an", "and", "are", "as", "at", "be", "but", "by", "for", "if", "in", "into", "is", "it",
            "no", "not", "of", "on", "or", "such", "that", "the", "their", "then", "there", "these",
            "they", "this", "to", "was", "will", "with")));
}

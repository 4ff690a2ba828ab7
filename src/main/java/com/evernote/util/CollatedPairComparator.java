/*
 * Orders Pair objects by their first string, using the given Collator or, when it is null, a
 * case-insensitive String comparison; CountryUtils.getCountryList sorts its display-name pairs
 * with it.
 */
package com.evernote.util;

/**
 * Comparator used to sort Lists of Pairs based on the collated values of the
 * first part of the pair
 */
final class CollatedPairComparator implements java.util.Comparator {
    
    final java.text.Collator collator;
    
    CollatedPairComparator(final java.text.Collator collator) {
        super();
        this.collator = collator;
    }
    
    @Override
    public int compare(Object object1, Object object2) {
        // Any argument that is not a Pair throws ClassCastException here.
        return comparePairs((android.util.Pair) object1,
                (android.util.Pair) object2);
    }
    
    private int comparePairs(android.util.Pair<String, String> pair1,
            android.util.Pair<String, String> pair2) {
        
        // When either pair or either first value is null, the result is 0, so such pairs compare
        // equal to everything.
        if (pair1 != null && pair2 != null && pair1.first != null
                && pair2.first != null) {
            
            if (this.collator != null) {
                return this.collator.compare(pair1.first, pair2.first);
            } else {
                return pair1.first.compareToIgnoreCase(pair2.first);
            }
        } else {
            return 0;
        }
    }
}

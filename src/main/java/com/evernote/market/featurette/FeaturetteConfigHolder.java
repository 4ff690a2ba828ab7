/*
 * Holds the single shared FeaturetteCache, which is created when this class is first loaded.
 */
package com.evernote.market.featurette;

final class FeaturetteConfigHolder {
    static final FeaturetteCache instance = new FeaturetteCache();
}

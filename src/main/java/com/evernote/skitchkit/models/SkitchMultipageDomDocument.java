/*
 * A multipage node: pages are added one at a time, counted, and fetched by number.
 */
package com.evernote.skitchkit.models;

/**
 * A document of several pages, each a SkitchDomDocument numbered by its page number.
 */
public interface SkitchMultipageDomDocument extends SkitchDomNode {

    SkitchDomDocument getPage(int pageNumber);

    void addPage(SkitchDomDocument page);

    int getNumberOfPages();

    boolean containsAnnotations();
}

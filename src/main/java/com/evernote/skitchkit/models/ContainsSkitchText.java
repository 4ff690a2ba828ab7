/*
 * The shared contract for nodes holding editable text, so that text code handles stamps, text
 * nodes and text tools alike.
 */
package com.evernote.skitchkit.models;

import com.evernote.skitchkit.views.measure.TextElementVisitor;

/**
 * An element that carries text: stamps, text nodes and the active text tools.
 */
public interface ContainsSkitchText {

    String getText();

    void setText(String text);

    void acceptTextVisitor(TextElementVisitor visitor);

    SkitchDomText.TextDirection getDirection();
}

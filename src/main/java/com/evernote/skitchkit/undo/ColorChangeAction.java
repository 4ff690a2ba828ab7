/*
 * Recolors a document node to a palette color and restores the node's prior color on undo. The
 * constructor snapshots each node's current color into colors, index-aligned with nodes; redo
 * writes the palette color and undo writes the snapshot back. Arrows use their fill color, other
 * vectors their stroke and text nodes their fill, tested in that order in all three places.
 */
package com.evernote.skitchkit.undo;

import android.graphics.Color;

import com.evernote.skitchkit.model.StrokeColor;
import com.evernote.skitchkit.models.SkitchDomArrowImpl;
import com.evernote.skitchkit.models.SkitchDomColor;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomText;
import com.evernote.skitchkit.models.SkitchDomTextImpl;
import com.evernote.skitchkit.models.SkitchDomVector;
import com.evernote.skitchkit.models.SkitchDomVectorImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Changes the color of a commandable shape
 */
public final class ColorChangeAction implements Undoable {

    /**
     * The public constructor passes a single node; the array form lets the private constructor and
     * both loops handle several nodes the same way.
     */
    private SkitchDomNode[] nodes;
    /**
     * Holds one color per node only when every node matched a branch below; a node of any other
     * type adds nothing here.
     */
    private List<SkitchDomColor> colors;

    private StrokeColor palette;

    public ColorChangeAction(final SkitchDomNode node, final StrokeColor palette) {
        this(new SkitchDomNode[]{node}, palette);
    }

    private ColorChangeAction(final SkitchDomNode[] nodes, final StrokeColor palette) {
        this.nodes = nodes;
        colors = new ArrayList<SkitchDomColor>();
        for (SkitchDomNode node : this.nodes) {
            // The arrow type is tested before the general vector type, so an arrow records its
            // fill rather than its stroke; redo and undo test in the same order.
            if (node instanceof SkitchDomArrowImpl) {
                colors.add(((SkitchDomVector) node).getFillColor());
            } else if (node instanceof SkitchDomVectorImpl) {
                colors.add(((SkitchDomVector) node).getStrokeColor());
            } else if (node instanceof SkitchDomTextImpl) {
                colors.add(((SkitchDomText) node).getFillColor());
            }
        }
        this.palette = palette;
    }

    @Override
    public void redo() {
        for (SkitchDomNode node : nodes) {
            if (node instanceof SkitchDomArrowImpl) {
                ((SkitchDomArrowImpl) node).setFillColor(new SkitchDomColor(palette));
            } else if (node instanceof SkitchDomVectorImpl) {
                SkitchDomVector arrow = (SkitchDomVector) node;
                // A current stroke alpha under 229 gets the highlighter form of the palette color,
                // so an alpha of 128 gives palette.toHighlighter() while an alpha of 255 gives the
                // plain palette color.
                if (Color.alpha(arrow.getStrokeColor().argb()) < 229) {
                    arrow.setStrokeColor(new SkitchDomColor(palette.toHighlighter()));
                } else {
                    ((SkitchDomVector) node).setStrokeColor(new SkitchDomColor(palette));
                }
            } else if (node instanceof SkitchDomTextImpl) {
                ((SkitchDomText) node).setFillColor(new SkitchDomColor(palette));
            }
        }
    }

    @Override
    public void undo() {
        // If any node matched no branch the two sizes differ, and undo then changes nothing
        // instead of pairing nodes with the wrong colors.
        if (nodes.length == colors.size()) {
            for (int i = 0; i < nodes.length; i++) {
                SkitchDomNode node = nodes[i];
                if (node instanceof SkitchDomArrowImpl) {
                    ((SkitchDomArrowImpl) node).setFillColor(colors.get(i));
                } else if (node instanceof SkitchDomVectorImpl) {
                    ((SkitchDomVector) node).setStrokeColor(colors.get(i));
                } else if (node instanceof SkitchDomTextImpl) {
                    ((SkitchDomText) node).setFillColor(colors.get(i));
                }
            }
        }
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    @Override
    public boolean isReplacing() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public boolean isRotating() {
        return false;
    }

    @Override
    public String getLabel() {
        return null;
    }
}

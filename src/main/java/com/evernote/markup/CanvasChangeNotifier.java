/*
 * Reacts to canvas color, size and tool changes by logging analytics events and, for color and
 * size, applying the change to the selected node as an undoable action. All state comes from the
 * ViewState given to setCanvas, and until it is set every callback does nothing. An event is sent
 * only when the canvas has a tracker and the relevant value (color, size or tool) is non-null, so
 * a change can be applied and recorded for undo without any event being logged.
 */
package com.evernote.markup;

import com.evernote.skitchkit.analytics.AnalyticsEvent;
import com.evernote.skitchkit.analytics.AnalyticsTracker;
import com.evernote.skitchkit.analytics.ItemNames;
import com.evernote.skitchkit.undo.ColorChangeAction;
import com.evernote.skitchkit.undo.SingleNodeCommand;
import com.evernote.skitchkit.views.state.ViewState;

public final class CanvasChangeNotifier implements CanvasChangeListener {

    /**
     * Supplies the current color, size, tool, selection, undo stack and tracker; null until
     * setCanvas is called.
     */
    private ViewState canvas;

    @Override
    public final void onColorChanged() {
        if (this.canvas != null) {
            new ItemNames();
            String itemTypeName = ItemNames.getItemTypeName(this.canvas);
            if (hasDocument() && this.canvas.getColor() != null) {
                getEventBus().trackEvent(new AnalyticsEvent("canvas", "color_changed", itemTypeName));
            }
            // Apply the new color to the selected node as an undoable action
            if (this.canvas.hasSelection()) {
                ColorChangeAction colorChangeAction = new ColorChangeAction(this.canvas.getSelectedNode(), this.canvas.getColor());
                // redo applies the color at once; only a persistent action is pushed onto the undo
                // stack, so a non-persistent one takes effect but cannot be undone.
                colorChangeAction.redo();
                if (colorChangeAction.isPersistent()) {
                    this.canvas.addAction(colorChangeAction);
                }
                if (hasDocument() && this.canvas.getColor() != null) {
                    AnalyticsTracker eventBus = getEventBus();
                    eventBus.trackEvent(new AnalyticsEvent("canvas", "object_interact", "color_changed"));
                }
            }
        }
    }

    @Override
    public final void onSizeChanged() {
        if (this.canvas != null) {
            new ItemNames();
            String fontSizeName = ItemNames.getFontSizeName(this.canvas);
            if (hasDocument() && this.canvas.getSize() != null) {
                getEventBus().trackEvent(new AnalyticsEvent("canvas", "size_changed", fontSizeName));
            }
            // Apply the new size to the selected node as an undoable action
            if (this.canvas.hasSelection()) {
                // The command is given the whole canvas rather than a size value.
                SingleNodeCommand singleNodeCommand = new SingleNodeCommand(this.canvas.getSelectedNode(), this.canvas);
                singleNodeCommand.redo();
                if (singleNodeCommand.isPersistent()) {
                    this.canvas.addAction(singleNodeCommand);
                }
                if (hasDocument() && this.canvas.getSize() != null) {
                    AnalyticsTracker eventBus = getEventBus();
                    eventBus.trackEvent(new AnalyticsEvent("canvas", "object_interact", "size_changed"));
                }
            }
        }
    }

    @Override
    public final void onToolChanged() {
        if (this.canvas != null) {
            if (hasDocument() && this.canvas.getTool() != null) {
                new ItemNames();
                String shapeName = ItemNames.getShapeName(this.canvas);
                getEventBus().trackEvent(new AnalyticsEvent("canvas", "tool_changed", shapeName));
            }
        }
    }

    public final void setCanvas(ViewState viewState) {
        this.canvas = viewState;
    }

    private boolean hasDocument() {
        // A canvas without an analytics tracker counts as having no document, which suppresses
        // every event.
        return this.canvas != null && this.canvas.getTracker() != null;
    }

    private AnalyticsTracker getEventBus() {
        // Callers check hasDocument first, because with no canvas this dereference would throw a
        // NullPointerException.
        return this.canvas.getTracker();
    }
}

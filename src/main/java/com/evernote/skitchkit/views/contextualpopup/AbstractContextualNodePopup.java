/*
 * The base of every contextual popup: a FrameLayout that inflates a given layout into itself while
 * it is being built, then hands off to the subclass to find its child views. It also holds the
 * ViewState that subclasses use to record actions or text style.
 */
package com.evernote.skitchkit.views.contextualpopup;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.evernote.skitchkit.views.state.ViewState;

public abstract class AbstractContextualNodePopup extends FrameLayout {
    private int layoutResId;

    private ViewState viewState;

    public AbstractContextualNodePopup(final Context context, final int layoutResId) {
        super(context);
        this.layoutResId = layoutResId;
        inflateLayout();
    }

    /**
     * This runs from the superclass constructor, so bindViews runs before the subclass constructor
     * body. Fields the subclass assigns there, such as the selected node, are still unset inside
     * bindViews. bindViews should therefore only look up and wire child views.
     */
    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(layoutResId, this);
        bindViews();
    }

    protected abstract void bindViews();
    public abstract void styleContainer();
    protected abstract boolean usesAbsolutePoint();

    public final ViewState getViewState() {
        return viewState;
    }

    public void setViewState(final ViewState viewState) {
        this.viewState = viewState;
    }
}

/*
 * Shows an ActionMenu as an anchored list popup and keeps it in place while it is visible. Each
 * show builds a fresh IcsListPopupWindow, attaches a MenuListAdapter that fills the shared items
 * list, sizes the popup and registers for global layout so the popup can follow or drop its
 * anchor. An item click, a MENU or BACK key release, the anchor disappearing or a direct call to
 * dismiss all close it. onDismiss then releases the popup, the layout listener, the content view
 * and each item's bound view. Setters such as setAnchorView, setWidth and setAnimationStyle take
 * effect on the next show.
 */
package com.evernote.ui.actionbar;

import android.content.Context;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.evernote.R;

import java.util.List;

public final class MenuPopupHelper implements View.OnKeyListener, ViewTreeObserver.OnGlobalLayoutListener,
        AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

    /**
     * Created lazily by measureContentWidth and kept, so every measuring pass uses the same
     * throwaway parent.
     */
    protected ViewGroup measureParent;
    protected LayoutInflater inflater;
    protected IcsListPopupWindow popupWindow;
    protected Context context;
    protected boolean compact;

    private ActionMenu menu;

    /**
     * Menu resource ID this popup was built from. OverflowClickListener compares it with the
     * current resource to decide whether to reuse this helper.
     */
    public int selectedItemId = 0;

    /**
     * Non-null while the global layout listener is registered; it also guards against registering
     * twice.
     */
    private ViewTreeObserver viewTreeObserver;
    private ListAdapter adapter;
    private View anchorView;
    /**
     * Upper bound for the content width unless setWidth was called, in which case it is used
     * exactly.
     */
    private int width;
    private int animationStyle = 0;
    private View contentView = null;
    private boolean widthSpecified = false;

    /**
     * Chooses between the menu's two item lists when MenuListAdapter is built.
     */
    boolean useAlternateItems = false;
    /**
     * Written by MenuListAdapter's constructor and read by the adapter and by onDismiss.
     */
    List<ActionItem> items = null;

    public MenuPopupHelper(final Context context, ActionMenu menu, View anchor, final boolean compact) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.menu = menu;
        this.compact = compact;
        final Resources r = context.getResources();
        // 75% of the screen width, but never below the prefPopMenuWidth dimension. For example, a
        // 1080 px wide screen gives 810 unless that dimension is larger.
        this.width = (int) Math.max((double) r.getDisplayMetrics().widthPixels * .75, r
                .getDimensionPixelSize(R.dimen.prefPopMenuWidth));
        this.anchorView = anchor;
        this.widthSpecified = false;
    }

    /**
     * This overload always makes the popup compact (no icons) and stores its fourth argument as
     * useAlternateItems; the byte parameter only sets the signature apart.
     */
    public MenuPopupHelper(Context context, ActionMenu menu, View anchor, boolean useAlternateItems, byte ignored) {
        this(context, menu, anchor, true);
        this.useAlternateItems = useAlternateItems;
    }

    public final void setWidth(int width) {
        this.width = width;
        this.widthSpecified = true;
    }

    public final void setAnchorView(View v) {
        this.anchorView = v;
    }

    /**
     * The popup window's animation style resource.
     */
    public final void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    public final void setContentView(View v) {
        this.contentView = v;
    }

    /**
     * Throws when no anchor is set, because showPopup returns false in that case.
     */
    public final void show() {
        if (!this.showPopup()) {
            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
        }
    }

    private boolean showPopup() {
        boolean addOnLayoutListener = true;

        // An open popup is closed first, so its onDismiss cleanup runs before the new window
        // replaces it.
        if (this.isShowing()) {
            this.dismiss();
        }

        this.popupWindow = createPopupWindow(this.context);
        this.popupWindow.setContentView(this.contentView);
        this.popupWindow.setOnDismissListener(this);

        this.bindItemClickListener();
        // The menu gets its popup reference before the adapter is built, and the adapter fills
        // items before the window measures or shows it.
        this.menu.setPopup(this);
        this.setMenuAdapter(this.menu);
        this.popupWindow.setModal();

        final View anchor = this.anchorView;
        if (anchor != null) {

            // A stored observer means the listener is still registered from an earlier show, so it
            // is not added a second time.
            if (this.viewTreeObserver != null) {
                addOnLayoutListener = false;
            }
            this.viewTreeObserver = anchor.getViewTreeObserver();

            if (addOnLayoutListener) {
                this.viewTreeObserver.addOnGlobalLayoutListener(this);
            }

            this.popupWindow.setAnchorView(anchor);

            if (this.widthSpecified) {
                this.popupWindow.setContentWidth(this.width);
            } else {
                // Without an explicit width, the popup is as wide as its widest row but no wider
                // than the default cap.
                this.popupWindow.setContentWidth(this.getPopupWidth(this.width));
            }
            this.popupWindow.setInputMethodNotNeeded();

            this.popupWindow.setAnimationStyle(this.animationStyle);

            // The list view exists only after show, so the key listener can be attached only after
            // this call.
            this.popupWindow.show();

            this.popupWindow.getListView().bringToFront();
            this.popupWindow.getListView().setOnKeyListener(this);

            return true;
        }
        return false;
    }

    private void bindItemClickListener() {
        this.popupWindow.setOnItemClickListener(this);
    }

    /**
     * Example: a widest row of 400 px and a cap of 810 px give 400; a widest row of 900 px gives
     * 810.
     */
    private int getPopupWidth(final int width) {

        return Math.min(this.measureContentWidth(this.adapter), width);
    }

    public final void dismiss() {
        if (this.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    /**
     * Clearing popupWindow first makes isShowing return false from here on. A dead observer is
     * replaced with the anchor's current one, because removing a listener from an observer that is
     * no longer alive throws IllegalStateException.
     */
    @SuppressWarnings("deprecation")
    @Override
    public final void onDismiss() {
        this.popupWindow = null;

        if (this.viewTreeObserver != null) {
            if (!this.viewTreeObserver.isAlive()) {
                this.viewTreeObserver = this.anchorView.getViewTreeObserver();
            }
            this.viewTreeObserver.removeGlobalOnLayoutListener(this);
            this.viewTreeObserver = null;
        }

        // The content view is detached so it can be attached to the next popup window.
        if (this.contentView != null) {
            ((ViewGroup) this.contentView.getParent()).removeView(this.contentView);
        }
        // Undoes the item.setView calls made in MenuListAdapter.getView, so items do not hold rows
        // of a closed list.
        if (items != null) {
            for (ActionItem item : this.items) {
                if (item != null) {
                    item.setView(null);
                }
            }
        }
    }

    public final boolean isShowing() {
        return this.popupWindow != null && this.popupWindow.isShowing();
    }

    /**
     * A click on a disabled item, or on a row that does not return an ActionItem, leaves the popup
     * open.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long ignored) {
        Object item = this.adapter.getItem(position);
        if (!(item instanceof ActionItem)) {
            return;
        }

        final ActionItem actionItem = (ActionItem) item;
        if (actionItem.isEnabled()) {
            actionItem.onClick(view);
            this.dismiss();
        }
    }

    private void setMenuAdapter(ActionMenu menu) {
        this.adapter = new MenuListAdapter(this, menu);
        this.popupWindow.setAdapter(this.adapter);
    }

    /**
     * Only the key release of MENU or BACK closes the popup and is consumed; key presses and other
     * keys return false and pass on.
     */
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = true;
        if (event.getAction() == KeyEvent.ACTION_UP
                && (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)) {
            this.dismiss();
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * Measures every row with unconstrained specs and returns the widest. A row view is reused
     * only while the view type stays the same, and dropped when the type changes.
     */
    private int measureContentWidth(final ListAdapter adapter) {
        int maxWidth = 0;
        View itemView = null;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int itemType = 0;

        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int positionType = adapter.getItemViewType(i);
            // a view of another type cannot be recycled
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }

            if (this.measureParent == null) {
                this.measureParent = new FrameLayout(this.context);
            }
            itemView = adapter.getView(i, itemView, this.measureParent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
            maxWidth = Math.max(maxWidth, itemView.getMeasuredWidth());
        }

        return maxWidth;
    }

    /**
     * While the popup is showing, calling show again moves it with its anchor after a layout; if
     * the anchor is gone or no longer shown, the popup closes.
     */
    @Override
    public final void onGlobalLayout() {
        if (this.isShowing()) {
            final View anchor = this.anchorView;
            if (anchor != null && anchor.isShown()) {
                if (this.isShowing()) {
                    this.popupWindow.show();
                }
            } else {
                this.dismiss();
            }
        }
    }

    private static IcsListPopupWindow createPopupWindow(Context ctx) {
        return new IcsListPopupWindow(ctx, null, 0);
    }

    public final ActionMenu getMenu() {
        return this.menu;
    }
}

/*
 * Models one action-bar entry and builds the Android view that shows it. Its state lives in plain
 * fields plus a bit set in flags: 0x10 means enabled, 0x20 means hidden and 8 means not shown.
 * prepareView turns that state into a Button or ImageButton. It sends clicks to onClick, or to
 * ItemClickListener when a submenu exists, and long presses to a title toast. onClick forwards to
 * the ActionItemListener and then asks the parent ActionMenu to close its open popup. showPopup
 * and ItemClickListener build a MenuPopupHelper over the submenu on first use and toggle it on
 * later calls.
 */
package com.evernote.ui.actionbar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.util.DeviceUtils;

/**
 * ActionItem Definition.
 */
public class ActionItem implements  View.OnClickListener{

	private static final org.a.a.m logger = LoggerFactory.getLogger(ActionItem.class.getSimpleName());

	private final int groupId;
    private final int itemId;
    private final int order;
    private final int categoryOrder;

	Context context = null;

	CharSequence title;
	private int iconRes = 0;
	private int altIconRes = 0;
	private boolean showLabel = false;
	private int textAppearance = 0;
	/**
	 * Starts as 0x10, with the hidden (0x20) and not-shown (8) bits clear, so a new item is
	 * enabled, visible and shown.
	 */
	private int flags = 16;

	View view = null;

	private int showAsAction = 0;

	SubActionMenu subMenu = null;
	/**
	 * Built over subMenu on the first open and reused afterwards. prepareView clears it whenever
	 * it replaces the view, so the next open anchors to the new view.
	 */
	MenuPopupHelper popup = null;
	/**
	 * Read by ItemClickListener: when false, a click on a submenu item goes to onClick instead of
	 * opening the popup.
	 */
	boolean popupOnClick = true;
	private ActionItemListener callback = null;
    private boolean clickable;
    private ActionMenu parentMenu;
    /**
     * Horizontal padding for text buttons; stays 0 when the item was built with a null context.
     */
    private int padding;

	private android.view.View.OnLongClickListener longClickListener = new ItemLongClickListener(this);

	/**
	 * categoryOrder is stored as 0 and showAsAction as 1. As a result, hasIcon depends only on
	 * iconRes, and isWithText is false until setShowAsAction is called.
	 */
	public ActionItem(Context context1, int groupId, int id, int order, int categoryOrder,
                      CharSequence title, final int showAsAction) {
		context = context1;
		this.groupId = groupId;
		itemId = id;
		this.order = order;
		this.categoryOrder = 0;
		this.title = title;
        this.showAsAction = 1;
        if (context != null) {
            padding = context.getResources().getDimensionPixelOffset(R.dimen.text_button_padding);
        }
	}

	public final void setCallback(ActionItemListener callback) {
		this.callback = callback;
	}

	/**
	 * Get action view
	 */
	public final View getView()       { return view; }

    public final void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public final boolean isWithText() {
        // Bit 4 requests a text label. For example, showAsAction 5 gives 5 & 4 = 4, so true, while
        // the initial 1 gives false.
        return (showAsAction & 4) == 4;
    }

    public final void setSubMenu(SubActionMenu subMenu) {
        this.subMenu = subMenu;
    }

    /**
     * Listeners are attached only when the item is clickable or visible. A hidden, non-clickable
     * view keeps whatever listeners it had before.
     */
    public final void setView(View v) {
        view = v;
        if (view != null && (clickable || isVisible())) {
            view.setOnClickListener(this);
            view.setOnLongClickListener(longClickListener);
        }
    }

    /**
     * Reuses the current view when it is a Button or ImageButton of the right kind; otherwise it
     * builds a new one. Text, icon, tint and enabled state are then refreshed on every call.
     * useText needs both shouldShowText and the bit-4 flag, and falls back to an icon when the
     * title is empty. styleResId is used only when setTextAppearance was not given a positive id.
     */
    public final View prepareView(final boolean shouldShowText, final boolean isBottomActionBar, final int styleResId) {
        boolean useText = shouldShowText && isWithText();

        // Button extends TextView, so this drops only non-Button text views; an existing
        // ImageButton or Button is kept.
        if (view == null || (!(view instanceof Button)
                && (view instanceof TextView))) {
            view = null;
        }

        // An empty title cannot be shown as text, so the view is rebuilt as an icon button. popup
        // is cleared because it was anchored to the old view.
        if (useText && TextUtils.isEmpty(title)) {
            view = null;
            popup = null;
            useText = false;
        } else if (useText && view != null && view instanceof ImageButton) {
            // An icon button cannot carry a label, so it is discarded and rebuilt as a Button
            // below.
            view = null;
            popup = null;
        }

        if (view == null) {
            if (useText) {
                Button btn = new Button(context);
                if (textAppearance > 0) {
                    btn.setTextAppearance(context, textAppearance);
                } else {
                    btn.setTextAppearance(context, styleResId);
                }
                view = btn;
            } else {
                ImageButton img = new ImageButton(context);
                view = img;
            }
            view.setId(itemId);
            view.setOnLongClickListener(longClickListener);
            // Items with a submenu route clicks through ItemClickListener, which opens or toggles
            // the popup; other items call onClick directly.
            if (subMenu == null) {
                // Just send the click event to the handlers
                view.setOnClickListener(this);
            } else {
                view.setOnClickListener(new ItemClickListener(this, isBottomActionBar));
            }

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.alignWithParent = true;
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            view.setLayoutParams(lp);
            view.setBackgroundResource(R.drawable.ics_actionbar_button_bg);
        } else if (view.getBackground() == null) {
            // A reused view whose background was cleared gets the action-bar background back.
            view.setBackgroundResource(R.drawable.ics_actionbar_button_bg);
        }

        final boolean isImage = view instanceof ImageButton;
        final boolean isButton = view instanceof Button;

        // A reused Button shown as icon-only has its text blanked, so an old label does not
        // linger.
        if (useText && isButton) {
            ((Button) view).setText(title);
        } else if (!useText && isButton) {
            ((Button) view).setText("");
        }

        int actualIconRes = iconRes;
        // On the bottom bar a nonzero altIconRes replaces iconRes.
        if (isBottomActionBar && altIconRes != 0) {
            actualIconRes = altIconRes;
        }

        // Buttons show the icon as a left compound drawable. Image buttons get a tint: while
        // enabled it is 0, which with SRC_ATOP leaves the icon unchanged. When disabled, the color
        // is chosen first by tablet, then by bottom or top bar.
        if (isButton) {
            ((Button) view).setCompoundDrawablesWithIntrinsicBounds(actualIconRes, 0, 0, 0);
            view.setPadding(padding, 0, padding, 0);
        } else if (isImage) {
            ((ImageButton) view).setImageResource(actualIconRes);
            int color = 0;
            if (!isEnabled()) {
                color = context.getResources().getColor(
                        DeviceUtils.isTablet(context) ?
                                R.color.ics_ab_tablet_item_disabled :
                                isBottomActionBar ?
                                        R.color.ics_ab_bottom_item_disabled :
                                        R.color.ics_ab_top_item_disabled
                );
            }
            ((ImageButton) view).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }

        view.setEnabled(isEnabled());

        return view;
	}

    /**
     * Same centred wrap-content parameters that prepareView gives new views, for callers that add
     * views themselves.
     */
    public static ViewGroup.LayoutParams createLayoutParams() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.alignWithParent = true;
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        return lp;
    }

    /**
     * Of the two click paths, only ItemClickListener checks this; onClick does not.
     * FragmentActionItem overrides the getter to follow fragment readiness.
     */
    private boolean available = true;

    /** An unavailable item stays in the bar but ignores clicks. */
    public boolean isAvailable() {
        return available;
    }

    public final void setAvailable(boolean available) {
        this.available = available;
    }

    public final void setPopupOnClick(boolean popupOnClick) {
        this.popupOnClick = popupOnClick;
    }

    public void onPrepare() { }

    /**
     * popup must already exist; ItemClickListener builds it before calling this.
     */
    final void applyPopupAnimation(final boolean isBottom) {
        if (isBottom) {
            // Animate in Popup from bottom
            popup.setAnimationStyle(R.style.Animation_OverflowBottom);
        } else {
            // Animate in Popup from top
            popup.setAnimationStyle(R.style.Animation_OverflowTop);
        }
    }

    /**
     * canFitItems overflows on any shown item for which this is false.
     */
    public final boolean hasIcon() { return showAsAction != 0 && iconRes != 0; }
	/**
	 * Bit 0x20 set means hidden. It controls listener wiring in setView and membership in
	 * ActionMenu's visible-item lists.
	 */
	public final boolean isVisible() { return ((flags & 0x20) == 0); }
	public final void setVisible(boolean visible) {
		if (!visible) {
			flags |= 0x20;
		} else {
			flags &= ~0x20;
		}
	}

	/**
	 * Is action enabled
	 */
	public final boolean isEnabled() {
		// Bit 0x10 of flags; onClick, the image tint and the view's enabled state all read it.
		return (flags & 0x10) != 0;
	}

	public final boolean hasSubMenu() {
		return subMenu != null;
	}

	public final ActionMenu getSubMenu() {
		return subMenu;
	}

	/**
	 * Set enabled
	 */
	public final ActionItem setEnabled(boolean enabled) {
		if (enabled) {
			flags |= 0x10;
		} else {
			flags &= ~0x10;
		}
		return this;
	}

	public final boolean isPopupShowing() {
		if (popup != null && popup.isShowing()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns whether a popup was actually closed, which lets ActionMenu.toggleOverflow stop at
	 * the first one.
	 */
	public final boolean dismissPopup() {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
			return true;
		}
		return false;
	}

	public final int getItemId() {
		return itemId;
	}

	/**
	 * Get action title
	 */
	public final CharSequence getTitle() {
		return title;
	}

	public final boolean isShowLabel() {
		return showLabel;
	}

	/**
	 * Set action title
	 *
	 * @param title
	 *            action title
	 */
	public final ActionItem setTitle(CharSequence title) {
		this.title = title;
		return this;
	}

	public final ActionItem setShowLabel(boolean show) {
		showLabel = show;
		return this;
	}

	public final ActionItem setTextAppearance(int textAppearance) {
		this.textAppearance = textAppearance;
		return this;
	}

	/**
	 * Set action title
	 *
	 * @param titleId
	 *            action title resource id
	 */
	public final ActionItem setTitle(final int titleId) {
		return setTitle(context.getString(titleId));
	}

	/**
	 * Set action icon
	 *
	 * @param iconRs
	 *            drawable icon resource id
	 */
	public final ActionItem setIconRes(final int iconRs) {
		iconRes = iconRs;
		return this;
	}

	public final ActionItem setAltIconRes(final int icon) {
        altIconRes = icon;
        return this;
    }

	public final int getIconRes() {
		return iconRes;
	}

	public final boolean isShown() {
		// Bit 8 set means not shown: the item is skipped in layout, left out of the item lists,
		// and its clicks are ignored.
		return (flags & 8) == 0;
	}

	public final ActionItem setShown(boolean shown) {
		if (shown) {
			flags &= ~8;
		} else {
			flags |= 8;
		}

		return returnThisA();
	}

    public final ActionItem returnThisA() {
        return this;
    }

    public final ActionItem returnThisB() {
        return this;
    }

    public final ActionItem returnThisC() {
        return this;
    }

    public final void setShowAsAction(int showAction) {
        // Only the low two bits are checked as a mode; values whose low bits are 0 to 2 are stored
        // whole, including higher bits such as 4 for text. For example, 6 & 3 = 2 is accepted and
        // turns text on, while 3 & 3 = 3 throws.
        switch (showAction & 3) {
            case 0:
            case 1:
            case 2:
                showAsAction = showAction;
                return;
            default:
                throw new IllegalArgumentException(
                        "SHOW_AS_ACTION_ALWAYS, SHOW_AS_ACTION_IF_ROOM, and SHOW_AS_ACTION_NEVER are mutually exclusive.");
        }
    }

    public final ActionItem returnThisD() {
        return this;
    }

    public final ActionItem returnThisE() {
        return this;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped when there is no listener, or when the item is disabled or not shown.
        // After the callback, toggleOverflow on the parent closes its open popup or the first open
        // submenu popup; it never opens one.
        if (callback != null && isEnabled() && isShown()) {
            callback.onItemClick(this);
            if (parentMenu != null) {
                parentMenu.toggleOverflow();
            }
        }
    }

    public final void setParentMenu(ActionMenu parent) {
        parentMenu = parent;
    }

    /**
     * The first call with an anchor runs onPrepare and creates the popup; later calls toggle it. A
     * null anchor is logged and reported, and popup stays null, so a later call can still create
     * it. Unlike ItemClickListener, no animation style is set here.
     */
    public final void showPopup(final View anchor) {
        if (popup == null) {
            if (anchor == null) {
                logger.b("empty view passed in to showPopup(), failing gracefully...");
                com.crashlytics.android.Crashlytics.logException(new IllegalArgumentException("empty view passed in to showPopup()"));
            } else {
                onPrepare();
                popup = new MenuPopupHelper(context, subMenu, anchor, false);
                popup.show();
            }
        } else {
            if (popup.isShowing()) {
                popup.dismiss();
            } else {
                popup.show();
            }
        }
    }
}

/*
 * Shows the icon for a preference's current value, or for a value a scene mode forces, and opens a
 * BasicSettingPopup to change it. The popup is built lazily in initializePopup, added hidden to a
 * chosen root, and reports back through onSettingChanged. That call refreshes the icon, dismisses
 * the popup and forwards the change to the Listener. portrait() and init() must be called before
 * the popup is first built if they are to affect its gravity and its root.
 */
package com.evernote.android.multishotcamera.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evernote.android.multishotcamera.IconListPreference;
import com.evernote.android.multishotcamera.R;

/** The indicator of one camera setting: shows its value's icon and opens a list to change it. */
public class IndicatorButton extends AbstractIndicatorButton implements BasicSettingPopup.Listener {
    public interface Listener {
        void onSettingChanged();
    }

    private IconListPreference mPreference;
    private Listener mListener;
    private String mOverrideValue;
    private boolean mPortrait;

    public IndicatorButton(Context context, IconListPreference pref) {
        super(context);
        mPreference = pref;
        setBackgroundResource(R.drawable.amsc_bg_pressed);
        reloadPreference();
    }

    /**
     * Leaves mPreference null; overrideSettings checks for that before it reads any keys.
     */
    protected IndicatorButton(Context context) {
        super(context);
    }

    /** The popup opens above the bar in the portrait layout, beside it in landscape. */
    public void portrait() {
        mPortrait = true;
    }

    public void setSettingChangedListener(Listener listener) {
        mListener = listener;
    }

    public String getKey() {
        return mPreference.getKey();
    }

    public void reloadPreference() {
        int[] iconIds = mPreference.getLargeIconIds();
        // A forced value wins over the stored one.
        String value = mOverrideValue != null ? mOverrideValue : mPreference.getValue();
        int index = mPreference.findIndexOfValue(value);
        // Falls back to the single icon when the preference has no per-value icons or the value is
        // not among its entries (index -1).
        setImageResource(iconIds != null && index >= 0 ? iconIds[index] : mPreference.getSingleIcon());
        if (mPopup != null) {
            mPopup.reloadPreference();
        }
    }

    /** A scene mode fixes some settings: their buttons then show that value and can't be used. */
    @Override
    public void overrideSettings(String... keyvalues) {
        // keyvalues alternate key and value, as in ("flash", "off", "focus", null); a null value
        // lifts the override and enables the button again.
        for (int i = 0; mPreference != null && i < keyvalues.length; i += 2) {
            if (keyvalues[i].equals(mPreference.getKey())) {
                mOverrideValue = keyvalues[i + 1];
                setEnabled(mOverrideValue == null);
                reloadPreference();
            }
        }
    }

    /** Opens the popup now, in popupRoot, or in the screen's popup layer when that is null. */
    public void init(ViewGroup popupRoot) {
        // The root is kept only while no popup exists; later calls reuse the popup where it
        // already sits.
        if (mPopup == null) {
            mPopupRoot = popupRoot;
        }
        showPopup();
    }

    private ViewGroup mPopupRoot;

    @Override
    protected void initializePopup() {
        // Without a given root, the context must be an Activity whose layout holds
        // amsc_popup_layout.
        ViewGroup root = mPopupRoot != null ? mPopupRoot
                : (ViewGroup) ((Activity) getContext()).findViewById(R.id.amsc_popup_layout);
        BasicSettingPopup popup = (BasicSettingPopup) LayoutInflater.from(getContext()).inflate(
                R.layout.amsc_basic_setting_popup, root, false);
        popup.setSettingChangedListener(this);
        popup.initialize(mPreference);
        root.addView(popup, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, mPortrait ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
                        : Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        mPopup = popup;
        mPopup.setVisibility(View.GONE);
    }

    @Override
    public void onSettingChanged() {
        reloadPreference();
        // The listener runs only after the icon is refreshed and the popup dismissed.
        dismissPopup(false);
        if (mListener != null) {
            mListener.onSettingChanged();
        }
    }
}

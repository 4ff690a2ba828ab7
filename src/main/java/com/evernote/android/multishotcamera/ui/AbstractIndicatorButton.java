package com.evernote.android.multishotcamera.ui;

import android.content.Context;
import android.view.View;

/** An indicator icon that opens its setting popup when tapped and closes it on a second tap. */
public abstract class AbstractIndicatorButton extends RotateImageView implements
        PopupManager.OnOtherPopupShowedListener {
    protected AbstractSettingPopup mPopup;

    public AbstractIndicatorButton(Context context) {
        super(context);
        setClickable(true);
        PopupManager.getInstance(context).setOnOtherPopupShowedListener(this);
    }

    public abstract void overrideSettings(String... keyvalues);

    protected abstract void initializePopup();

    @Override
    public boolean performClick() {
        if (isEnabled()) {
            if (mPopup == null || mPopup.getVisibility() != View.VISIBLE) {
                showPopup();
            } else {
                dismissPopup(false);
            }
        }
        return super.performClick();
    }

    protected void showPopup() {
        if (mPopup == null) {
            initializePopup();
        }
        mPopup.setOrientation(getOrientation());
        mPopup.setVisibility(View.VISIBLE);
        PopupManager.getInstance(getContext()).notifyShowPopup(this);
    }

    /** Closes the popup; true if it was open. */
    public boolean dismissPopup(boolean animate) {
        if (mPopup != null && mPopup.getVisibility() == View.VISIBLE) {
            mPopup.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public void onOtherPopupShowed() {
        dismissPopup(false);
    }
}

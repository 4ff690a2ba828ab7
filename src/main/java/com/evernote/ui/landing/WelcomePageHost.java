/*
 * Host contract for welcome pages: title resource, ambassador info, background drawable, screen
 * height and bootstrap callback.
 */
package com.evernote.ui.landing;

import android.graphics.drawable.Drawable;

public interface WelcomePageHost {

    public int getTitleResId();

    public void showAmbassadorInfo();

    public Drawable getBackgroundDrawable();
    public int getScreenHeight();

    public BootstrapCallback getBootstrapCallback();
}

/*
 * Routes captcha screen clicks by view id: refresh resets the view, confirm submits the captcha,
 * and other ids are ignored.
 */
package com.evernote.ui.landing;

import android.view.View;

import com.evernote.R;

final class CaptchaClickListener implements View.OnClickListener {

    final CaptchaFragment fragment;

    CaptchaClickListener(final CaptchaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        switch (view.getId()) {
            case R.id.refresh_captcha:
                fragment.resetView();
                break;
            case R.id.cancel:
                ((AuthHost) fragment.activity).showMessage(((AuthHost) fragment.activity).getPassword());
                break;
            case R.id.confirm:
                fragment.submitCaptcha();
                break;
        }
    }
}

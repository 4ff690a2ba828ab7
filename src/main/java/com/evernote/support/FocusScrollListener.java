package com.evernote.support;

import android.view.View;

/**
 * Shared by all form fields. When a field gains focus, it is scrolled into view after a delay.
 */
final class FocusScrollListener implements View.OnFocusChangeListener {
    final CustomerSupportActivity activity;

    FocusScrollListener(CustomerSupportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Scroll so that focused EditText is visible. Requires a delay so that when a keyboard is shown it has been
            // already rendered.
            v.postDelayed(new ScrollToViewRunnable(this, v), 200);
        }
    }
}

/*
 * Note view variant that sets isFirstResume to true at construction and, after the base setup,
 * replaces the navigation interceptor with NavigateToMainAloneListener.
 */
package com.evernote.ui.tablet;

import android.os.Bundle;

public class NoteViewAloneActivity extends NoteViewActivity {

    public NoteViewAloneActivity() {
        isFirstResume = true;
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        if (noteViewFragment != null) {
            noteViewFragment.setNavigationInterceptor(
                new NavigateToMainAloneListener(this));
        }
    }
}

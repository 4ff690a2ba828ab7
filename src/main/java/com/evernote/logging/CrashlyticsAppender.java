/*
 * Forwards every event given to a, formatted by the layout field, to Crashlytics.log. The
 * constructor hands that same layout to the inherited a.
 */
package com.evernote.logging;

import org.a.a.b_2;
import org.a.a.d.i;
import org.a.a.j;
import org.a.a.q;

public final class CrashlyticsAppender extends b_2 {
    protected j layout = new q("%p <%t> [%c] - %m");

    public CrashlyticsAppender() {
        a(layout);
    }

    @Override
    protected final void a(i loggingEvent) {
        com.crashlytics.android.Crashlytics.log(layout.a(loggingEvent));
    }

    @Override
    public final void b() {
    }

    @Override
    public final boolean a() {
        return true;
    }
}

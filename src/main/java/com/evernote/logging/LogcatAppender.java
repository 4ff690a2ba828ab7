/*
 * Writes each event given to a into Android logcat under the tag EN. It picks the Log method from
 * an int read off the event and formats the text with the layout field.
 */
package com.evernote.logging;

import android.util.Log;

import org.a.a.b_2;
import org.a.a.d.i;
import org.a.a.d.o;
import org.a.a.j;
import org.a.a.q;

public final class LogcatAppender extends b_2 {
    protected j layout = new q("[%c] - %m");

    public LogcatAppender() {
        a(layout);
    }

    @Override
    protected final void a(i loggingEvent) {
        // When ti is present, ti.a() is passed as the Throwable argument, so logcat prints its
        // stack trace after the message.
        o ti = loggingEvent.j();
        // The values 5000, 10000, 20000 and 30000 go to Log.v, d, i and w, and 40000 and 50000
        // both go to Log.e. Any other value matches no case, so the event is dropped.
        switch(loggingEvent.b().a()) {
            case 5000:
                if(ti != null)
                    Log.v("EN", layout.a(loggingEvent), ti.a());
                else
                    Log.v("EN", layout.a(loggingEvent));
                break;
            case 10000:
                if(ti != null)
                    Log.d("EN", layout.a(loggingEvent), ti.a());
                else
                    Log.d("EN", layout.a(loggingEvent));
                break;
            case 20000:
                if(ti != null)
                    Log.i("EN", layout.a(loggingEvent), ti.a());
                else
                    Log.i("EN", layout.a(loggingEvent));
                break;
            case 30000:
                if(ti != null)
                    Log.w("EN", layout.a(loggingEvent), ti.a());
                else
                    Log.w("EN", layout.a(loggingEvent));
                break;
            case 40000:
                if(ti != null)
                    Log.e("EN", layout.a(loggingEvent), ti.a());
                else
                    Log.e("EN", layout.a(loggingEvent));
                break;
            case 50000:
                if(ti != null)
                    Log.e("EN", layout.a(loggingEvent), ti.a());
                else
                    Log.e("EN", layout.a(loggingEvent));
                break;
        }
    }

    @Override
    public final void b() {
    }

    @Override
    public final boolean a() {
        return true;
    }
}

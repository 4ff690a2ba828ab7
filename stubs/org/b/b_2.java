// Stands in for the scrambled logger type org.b.b_2 (a logging library); hands the messages to android.util.Log.
package org.b;

import android.util.Log;

public class b_2 {
    private final String tag;

    b_2(String tag) { this.tag = tag; }

    public void a(String msg) { Log.d(tag, msg); }

    public void b(String msg) { Log.e(tag, msg); }

    public void b(String msg, Throwable t) { Log.e(tag, msg, t); }

    public void c(String msg) { Log.w(tag, msg); }
}

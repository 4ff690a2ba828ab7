// Stands in for the Radaee PDF viewer library (native, not served): library start-up, which needs nothing here.
package com.radaee.pdf;

import android.content.Context;

public class Global {

    /** Init(context) */
    public static void a(Context context) {
    }
}

/*
 * Holder that keeps the label TextView of a header row.
 */
package com.evernote.ui.helper;

import android.widget.TextView;

public final class NotebookHeaderHolder
        extends HelperBase
{
    TextView label;
}

package com.evernote.util.ossupport;

import android.content.Intent;
import android.net.Uri;

public final class DragItem {
    /** Mime type for the item (if known) */
    public String mimeType;
    /** Intent contained on the clip item, if specified */
    public Intent intent;
    /** Text data contained on the clip item, if specified */
    public CharSequence text;
    /** Uri associated with the clip item, if specified */
    public Uri uri;
}

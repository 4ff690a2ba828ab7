/*
 * Supplies the parts of one query over contact email rows: projection, selection, sort order and
 * URI. An empty query lists all addresses, while a non-empty query filters through the provider's
 * filter URI.
 */
package com.evernote.util.ossupport;

import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.text.TextUtils;
import android.util.Log;

public final class ContactsHelper {

    private static ContactsHelper sInstance;

    public static synchronized ContactsHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ContactsHelper();
        }
        return sInstance;
    }

    public static String[] getProjection() {
        return new String[] {
                Email._ID,
                "display_name",
                Email.DATA,
                "data4"
        };
    }

    /**
     * The non-null string closes one parenthesis and opens another, so inside the parentheses that
     * surround a WHERE clause it adds a GROUP BY on name and address. A non-empty query returns
     * null because getUri already filters.
     */
    public static String getSelection(String query) {
        // Display all contacts when query empty, otherwise only
        // display contacts who contains query in name or email.
        return TextUtils.isEmpty(query) ? Email.DATA + " NOT NULL) GROUP BY display_name, (" + Email.DATA : null;
    }

    public static String getSortOrder() {
        return "display_name COLLATE LOCALIZED ASC";
    }

    public static Uri getUri(String query) {
        Uri uri;
        if (TextUtils.isEmpty(query)) {
            uri = Email.CONTENT_URI;
        } else {
            // The query is URI-encoded before it is appended, so spaces or slashes in it stay one
            // path segment.
            uri = Uri.withAppendedPath(Email.CONTENT_FILTER_URI, Uri.encode(query));
        }
        Log.i("ContactsHelper", "getUri=" + uri);
        return uri;
    }
}

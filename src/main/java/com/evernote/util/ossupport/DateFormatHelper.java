/*
 * Formats one instant as a date range whose start and end are both ms, clearing the builder first
 * so the formatter's output holds only this date.
 */
package com.evernote.util.ossupport;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Formatter;

public final class DateFormatHelper {

    public static String formatDateRangeInternal(Context context, Formatter formatter,
        StringBuilder builder, long ms, int flags) {
        // Reset the builder before formatting the range.
        builder.setLength(0);
        return DateUtils.formatDateRange(context, formatter, ms, ms, 36).toString();
    }
}

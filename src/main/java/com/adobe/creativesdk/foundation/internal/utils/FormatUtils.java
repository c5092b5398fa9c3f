package com.adobe.creativesdk.foundation.internal.utils;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.Formatter;

import java.util.Date;

/** File sizes and dates as the cells show them, in the user's locale. */
public class FormatUtils {

    public static String formatSize(Context context, long size) {
        return Formatter.formatShortFileSize(context, size);
    }

    public static String formatDate(Context context, Date date) {
        return date != null ? DateFormat.getDateFormat(context).format(date) : "";
    }
}

package com.jalvaza.sdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers over SimpleDateFormat in the default time zone. The server sends times as
 * "yyyy-MM-dd HH:mm:ss" strings and as Unix timestamps in seconds.
 */
public class DateUtils {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /** Formats epoch milliseconds with the given pattern. */
    public static String formatDate(long millis, String pattern) {
        // A new formatter on every call, because SimpleDateFormat must not be shared between
        // threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** Formats a Unix timestamp in seconds (as the server sends it) with the given pattern. */
    public static String formatTimestamp(long seconds, String pattern) {
        // Multiplied in long arithmetic, so a seconds value such as 1714530600 becomes
        // 1714530600000 ms without int overflow.
        return formatDate(seconds * 1000L, pattern);
    }

    /** Compact date-time for file names, e.g. "20240501103000". */
    public static String format(Date date) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(date);
    }

    /** The current time as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentTime() {
        return formatDate(System.currentTimeMillis(), DATE_TIME);
    }

    /**
     * Epoch milliseconds of a "yyyy-MM-dd HH:mm:ss" string; 0 when it cannot be parsed.
     */
    public static long parseMillis(String dateTime) {
        try {
            // The parse is lenient by default, so out-of-range fields roll over; month 13 moves
            // into the next year.
            return new SimpleDateFormat(DATE_TIME, Locale.getDefault()).parse(dateTime).getTime();
        } catch (ParseException e) {
            // 0 is also the epoch itself, so callers cannot tell a failed parse from that instant.
            return 0L;
        }
    }

    /**
     * Epoch milliseconds of the start of the day named by the leading "yyyy-MM-dd" of the string
     * (any time part is ignored); 0 when it cannot be parsed.
     */
    public static long normalizeDate(String dateTime) {
        try {
            // parse reads from the start and ignores trailing text, so "2024-05-01 10:30:00" gives
            // local midnight of 2024-05-01.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(dateTime).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    /**
     * Re-formats a date string from one pattern to another, e.g. ("2024-05-01 10:30:00",
     * "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") gives "2024-05-01". A string that does not parse is
     * returned unchanged.
     */
    public static String convertFormat(String date, String fromPattern, String toPattern) {
        try {
            Date parsed = new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(date);
            return new SimpleDateFormat(toPattern, Locale.getDefault()).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }
}

package com.commonlibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and parsing for the date pickers and the date ranges sent to the server. All
 * values use the device's default time zone.
 */
public class DateUtil {
    /** Day format of the pickers and of the start/end ranges (also R.string.data_format). */
    static final String DAY = "yyyy-MM-dd";
    static final String MONTH = "yyyy-MM";
    static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    static final String HOUR_MINUTE = "HH:mm";

    private static volatile DateUtil sInstance;

    private DateUtil() {
    }

    public static DateUtil getInstance() {
        if (sInstance == null) {
            synchronized (DateUtil.class) {
                if (sInstance == null) {
                    sInstance = new DateUtil();
                }
            }
        }
        return sInstance;
    }

    private static String format(String pattern, Date date) {
        // SimpleDateFormat is not thread safe, so each call gets its own.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** Today as yyyy-MM-dd. */
    public static String getCurrentDate() {
        return format(DAY, new Date());
    }

    /** The current month as yyyy-MM; callers append "-01" for the first day. */
    public static String getCurrentDateYM() {
        return format(MONTH, new Date());
    }

    /** Now as yyyy-MM-dd HH:mm:ss, the "send now" time of notices and homework. */
    public static String getCurrentTime() {
        return format(DATE_TIME, new Date());
    }

    /** The first day of the previous month as yyyy-MM-dd (January gives December of last year). */
    public static String getPreMonthFirst() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -1);
        return format(DAY, calendar.getTime());
    }

    /** A time in milliseconds as yyyy-MM-dd. */
    public static String getDateTo3String(long millis) {
        return format(DAY, new Date(millis));
    }

    /** A time in milliseconds as hours and minutes, HH:mm (24-hour clock). */
    public static String getDateTofen(long millis) {
        return format(HOUR_MINUTE, new Date(millis));
    }

    /**
     * Parses a date text with the given SimpleDateFormat pattern.
     *
     * @return milliseconds since the epoch, or 0 when the text does not match the pattern
     */
    public static long getStringToDate(String text, String pattern) {
        if (text == null || pattern == null) {
            return 0;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        dateFormat.setLenient(false);
        try {
            return dateFormat.parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}

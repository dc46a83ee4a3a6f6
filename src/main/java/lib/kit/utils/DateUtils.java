package lib.kit.utils;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The current time and dates as text, in the device's time zone and language.
 */
public final class DateUtils {
    /**
     * Full date, e.g. "2020-05-09" (the form of the assistant's "date" parameter).
     */
    public static final String FORMAT = "yyyy-MM-dd";
    /**
     * Month and day, e.g. "05-09".
     */
    public static final String DATE = "MM-dd";
    /**
     * The day of the week, e.g. "Saturday" or "星期六".
     */
    public static final String WEEK = "EEEE";

    private DateUtils() {
    }

    /**
     * The current time in milliseconds since 1970 (UTC).
     */
    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * Same as {@link #now()}.
     */
    public static long currentTimeMillis() {
        return now();
    }

    /**
     * Same as {@link #now()}.
     */
    public static long currentTime() {
        return now();
    }

    /**
     * Same as {@link #now()}.
     */
    public static long getTimestamp() {
        return now();
    }

    /**
     * The current time in the pattern ({@link SimpleDateFormat} syntax).
     */
    @NonNull
    public static String format(@NonNull String pattern) {
        return format(now(), pattern);
    }

    /**
     * Same as {@link #format(String)}: today (now) in the pattern.
     */
    @NonNull
    public static String today(@NonNull String pattern) {
        return format(pattern);
    }

    /**
     * The time (milliseconds since 1970) in the pattern ({@link SimpleDateFormat} syntax).
     */
    @NonNull
    public static String format(long millis, @NonNull String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}

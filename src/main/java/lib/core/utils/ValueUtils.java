package lib.core.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Loose conversions of values of any type (numbers, text, booleans, null), as read from views' tags, settings
 * and parsed JSON maps.
 */
public final class ValueUtils {

    private ValueUtils() {
    }

    /**
     * The value as text: {@code String.valueOf} of it, "" for null.
     */
    @NonNull
    public static String toText(@Nullable Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Same as {@link #toText(Object)}.
     */
    @NonNull
    public static String toStr(@Nullable Object value) {
        return toText(value);
    }

    /**
     * Same as {@link #toText(Object)}.
     */
    @NonNull
    public static String toString(@Nullable Object value) {
        return toText(value);
    }

    /**
     * The value as an int: a number's int value (truncated), text parsed as a number, a boolean as 1 or 0, else 0.
     */
    public static int toInt(@Nullable Object value) {
        return (int) toDouble(value, 0);
    }

    /**
     * The value as a boolean: a boolean itself, a number other than 0, the text "true" (any case) or a number
     * other than 0 in text; anything else false.
     */
    public static boolean toBoolean(@Nullable Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof CharSequence && "true".equalsIgnoreCase(value.toString().trim())) {
            return true;
        }
        return toDouble(value, 0) != 0;
    }

    /**
     * The value as a float, {@code defaultValue} when it is null or no number.
     */
    public static float toFloat(@Nullable Object value, float defaultValue) {
        return (float) toDouble(value, defaultValue);
    }

    /**
     * The value as a double, 0 when it is null or no number.
     */
    public static double toDouble(@Nullable Object value) {
        return toDouble(value, 0);
    }

    private static double toDouble(@Nullable Object value, double defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof CharSequence) {
            try {
                double parsed = Double.parseDouble(value.toString().trim().replace(",", ""));
                return Double.isNaN(parsed) ? defaultValue : parsed;
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }
}

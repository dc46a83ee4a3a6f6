package lib.kit.utils;

/**
 * Helpers for the short texts users type into single-line fields (names, authors, descriptions).
 */
public class TextUtils {

    private TextUtils() {
    }

    /**
     * Checks a character count: a count of zero or more is returned as it is, anything else gives -1.
     */
    public static int countChars(int count) {
        return count >= 0 ? count : -1;
    }

    /**
     * Tidies typed text for display on one line: leading and trailing whitespace is dropped and every run of
     * whitespace inside (line breaks and tabs included) becomes one space. Null gives an empty text.
     */
    public static String format(String text) {
        if (text == null) {
            return "";
        }
        return text.trim().replaceAll("\\s+", " ");
    }
}

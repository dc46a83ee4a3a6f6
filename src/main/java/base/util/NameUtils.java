package base.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Names made safe for use in file names.
 */
public final class NameUtils {

    private NameUtils() {
    }

    /**
     * The name with the characters that file systems refuse or treat specially (/ \ : * ? " < > | and control
     * characters) replaced by "_", spaces at both ends removed: "a/b:c" gives "a_b_c", Chinese names stay as
     * they are. "" for null.
     */
    @NonNull
    public static String sanitize(@Nullable String name) {
        if (name == null) {
            return "";
        }
        return name.trim().replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
    }
}

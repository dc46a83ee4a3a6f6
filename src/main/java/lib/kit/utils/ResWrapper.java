package lib.kit.utils;

/**
 * The app's resource reader under the name some screens use; every member is {@link ResUtils}'s.
 */
public class ResWrapper extends ResUtils {

    private ResWrapper() {
    }
}

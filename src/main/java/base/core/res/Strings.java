package base.core.res;

/**
 * String resources by name.
 */
public final class Strings {
    public static final int icon_match = R.string.icon_match;

    private Strings() {
    }
}

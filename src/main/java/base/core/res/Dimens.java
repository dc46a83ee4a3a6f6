package base.core.res;

/**
 * Dimension resources by name.
 */
public final class Dimens {
    public static final int round_corner_radius = R.dimen.round_corner_radius;

    private Dimens() {
    }
}

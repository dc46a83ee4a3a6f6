package base.core.res;

/**
 * Colour resources by name.
 */
public final class Colors {
    public static final int app_bg_trans_1_select = R.color.app_bg_trans_1_select;

    private Colors() {
    }
}

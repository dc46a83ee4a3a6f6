/*
 * Copies seven view ids from this package's R into constants with the same names and values, fixed
 * when the class initializes.
 */
package base.core.res;

/**
 * View ids by name.
 */
public final class Ids {
    public static final int appNotify = R.id.appNotify;
    public static final int check = R.id.check;
    public static final int ibRight = R.id.ibRight;
    public static final int picture = R.id.picture;
    public static final int replace = R.id.replace;
    public static final int titleView = R.id.titleView;
    public static final int tvTitle = R.id.tvTitle;

    private Ids() {
    }
}

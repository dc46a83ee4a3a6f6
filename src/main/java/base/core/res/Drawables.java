/*
 * Re-exports two drawable ids of this package's R as same-valued constants.
 */
package base.core.res;

/**
 * Drawable resources by name.
 */
public final class Drawables {
    public static final int ic_search = R.drawable.ic_search;
    public static final int trans_1px = R.drawable.trans_1px;

    private Drawables() {
    }
}

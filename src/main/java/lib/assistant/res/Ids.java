/*
 * Republishes view ids from the generated R class as constants, so callers reference them without
 * importing R.
 */
package lib.assistant.res;

import com.normevia.popoo.R;

/**
 * View ids by name.
 */
public final class Ids {
    public static final int appBarLayout = R.id.appBarLayout;
    public static final int back = R.id.back;
    public static final int titleView = R.id.titleView;
    public static final int wttv0 = R.id.wttv0;
    public static final int wttv1 = R.id.wttv1;

    private Ids() {
    }
}

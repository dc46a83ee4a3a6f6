/*
 * View ids copied from the app's generated R class for code that looks up views by them.
 */
package common.kit.res;

import com.normevia.popoo.R;

/**
 * View ids by name.
 */
public final class RId {
    public static final int appBarLayout = R.id.appBarLayout;
    public static final int back = R.id.back;
    public static final int ball = R.id.ball;
    public static final int ibRight = R.id.ibRight;
    public static final int ibRight1 = R.id.ibRight1;
    public static final int titleView = R.id.titleView;

    /**
     * Holds constants only; no instances.
     */
    private RId() {
    }
}

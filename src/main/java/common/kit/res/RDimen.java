/*
 * One dimension resource id copied from the app's generated R class; never instantiated.
 */
package common.kit.res;

import com.normevia.popoo.R;

/**
 * Dimension resources by name.
 */
public final class RDimen {
    public static final int float_ball_circle_stoke_width = R.dimen.float_ball_circle_stoke_width;

    private RDimen() {
    }
}

/*
 * Colour resource ids copied from the app's generated R class for code in other packages.
 */
package common.kit.res;

import com.normevia.popoo.R;

/**
 * Colour resources by name.
 */
public final class RColor {
    public static final int app_bg0 = R.color.app_bg0;
    public static final int app_bg1 = R.color.app_bg1;
    public static final int app_bg3 = R.color.app_bg3;
    public static final int material_green = R.color.material_green;

    /**
     * No instances.
     */
    private RColor() {
    }
}

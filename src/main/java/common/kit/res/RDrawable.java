/*
 * Drawable resource ids copied from the app's generated R class.
 */
package common.kit.res;

import com.normevia.popoo.R;

/**
 * Drawable resources by name.
 */
public final class RDrawable {
    public static final int divider_group_drawable = R.drawable.divider_group_drawable;
    public static final int ic_back_no_padding = R.drawable.ic_back_no_padding;

    /**
     * Only constants; the private constructor blocks instances.
     */
    private RDrawable() {
    }
}

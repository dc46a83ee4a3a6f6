package lib.launcher.data.config.point;

import androidx.annotation.Nullable;

/**
 * The screen points the launcher's panels grow from and shrink back to (circular reveal): the home point, where
 * the group panel opened (a tapped group, the panel's back ball, a touch that closes it), and the launch-info
 * point, where an item of the panel was tapped to open the next screen (the group editor). Each is an
 * {x, y} pair in screen coordinates, null until set.
 */
public final class CenterPoints {

    @Nullable
    private static volatile int[] homeCenterPoint;

    @Nullable
    private static volatile int[] launchInfoCenterPoint;

    private CenterPoints() {
    }

    /**
     * The point the group panel grows from and shrinks back to (null until set).
     */
    public static int[] getHomeCenterPoint() {
        return homeCenterPoint;
    }

    /**
     * Sets the home point (see {@link #getHomeCenterPoint()}).
     */
    public static void setMenuPanelHomeCenterPoint(@Nullable int[] point) {
        homeCenterPoint = point;
    }

    /**
     * The point a screen opened from a panel item grows from and shrinks back to.
     */
    @Nullable
    public static int[] getLaunchInfoCenterPoint() {
        return launchInfoCenterPoint;
    }

    public static void setLaunchInfoCenterPoint(@Nullable int[] point) {
        launchInfoCenterPoint = point;
    }
}

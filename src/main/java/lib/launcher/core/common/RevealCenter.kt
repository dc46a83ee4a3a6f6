package lib.launcher.core.common

import lib.launcher.data.config.point.CenterPoints

/**
 * The point the group editor's circular reveal grows from and shrinks back to: the launch-info point of
 * [CenterPoints], which the group panel sets where its "edit" item was tapped.
 */
object RevealCenter {
    @JvmStatic
    var position: IntArray?
        get() = CenterPoints.getLaunchInfoCenterPoint()
        set(value) = CenterPoints.setLaunchInfoCenterPoint(value)
}

package lib.launcher.data.config;

import androidx.annotation.Nullable;

import app.launcher.LayoutItem;
import common.launcher.config.layout.LauncherConfig;

/**
 * The launcher's layouts: the one in use is {@link LauncherConfig}'s selected layout item.
 */
public final class LauncherLayouts {

    private LauncherLayouts() {
    }

    /**
     * The layout in use, or null when there is none (see {@link LauncherConfig#getSelectedItem()}).
     */
    @Nullable
    public static LayoutItem getCurrentLayout() {
        return LauncherConfig.config.getSelectedItem();
    }
}

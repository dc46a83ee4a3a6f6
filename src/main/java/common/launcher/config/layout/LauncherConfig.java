package common.launcher.config.layout;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.kit.app.core.AppMaster;

import app.launcher.AppSettings;
import app.launcher.LayoutItem;

/**
 * The launcher's layout choice: the selected layout item (the application, when it describes its own layout as
 * a {@link LayoutItem}: row span = run mode, column span = screen orientation) and the screens' orientation.
 */
public final class LauncherConfig {

    public static final LauncherConfig config = new LauncherConfig();

    private LauncherConfig() {
    }

    /**
     * The selected layout item, or null when the application is not a {@link LayoutItem}.
     */
    @Nullable
    public LayoutItem getSelectedItem() {
        Context app = AppMaster.getInstance().getAppContext();
        return app instanceof LayoutItem ? (LayoutItem) app : null;
    }

    /**
     * The orientation a screen is shown in (an ActivityInfo.SCREEN_ORIENTATION_* value), from the
     * screen-orientation setting.
     */
    public int getOrientation(Activity activity) {
        return AppSettings.getInstance().getScreenOrientation();
    }
}
